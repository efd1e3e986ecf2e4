package com.wellabex.weupdateyou.model;

/**
 * One news item as the server sends it and MyDB stores it. mRead is "0" (unread) or "1" (read).
 */
public class NewsModel {
    public String mId;
    public String mNewsId;
    public String mFound = "";
    public String mTitle;
    public String mDescription;
    public String mNiceSource;
    public String mLink;
    public String mImageLink;
    public int mShares;
    public String mYourTopStories = "false";
    public String mRead = "0";
    public TimeArray mTimeArray = new TimeArray();

    /**
     * The item's age: the text shown for it and the difference in minutes.
     */
    public static class TimeArray {
        public String mTimeString = "";
        public long mTimeDiff;

        public String getTimeString() {
            return mTimeString;
        }

        public long getTimeDiff() {
            return mTimeDiff;
        }
    }
}
