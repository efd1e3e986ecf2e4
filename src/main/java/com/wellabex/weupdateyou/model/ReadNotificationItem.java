package com.wellabex.weupdateyou.model;

/**
 * A news id the user has opened from a notification.
 */
public class ReadNotificationItem {
    private String mNewsId;

    public String getmNewsId() {
        return mNewsId;
    }

    public void setmNewsId(String mNewsId) {
        this.mNewsId = mNewsId;
    }
}
