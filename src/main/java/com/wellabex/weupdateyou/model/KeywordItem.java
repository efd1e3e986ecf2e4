/*
 * Plain holder for a followed keyword, its source, its feed id and whether notifications are on
 * for it. The keyword starts as an empty string rather than null. The other strings start as null
 * and the flag starts as false.
 */
package com.wellabex.weupdateyou.model;

public class KeywordItem {
    private String mKeyword = "";
    private String mSource;
    private String mFeedId;
    private boolean mNotificationEnabled;

    public String getmKeyword() {
        return mKeyword;
    }

    public void setmKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public String getmFeedId() {
        return mFeedId;
    }

    public void setmFeedId(String mFeedId) {
        this.mFeedId = mFeedId;
    }

    public boolean ismNotificationEnabled() {
        return mNotificationEnabled;
    }

    public void setmNotificationEnabled(boolean mNotificationEnabled) {
        this.mNotificationEnabled = mNotificationEnabled;
    }
}
