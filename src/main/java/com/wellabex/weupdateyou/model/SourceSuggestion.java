package com.wellabex.weupdateyou.model;

/**
 * A source the user may add. Add-source entries (add a website, add a YouTube channel) carry an
 * icon; imageId is -1 when there is none.
 */
public class SourceSuggestion {
    private String mTitle;
    private String mSource;
    private String mDomain;
    private boolean mIsAddSource;
    private int mImageId = -1;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmSource() {
        return mSource;
    }

    public void setmSource(String mSource) {
        this.mSource = mSource;
    }

    public String getmDomain() {
        return mDomain;
    }

    public void setmDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    public boolean ismIsAddSource() {
        return mIsAddSource;
    }

    public void setmIsAddSource(boolean mIsAddSource) {
        this.mIsAddSource = mIsAddSource;
    }

    public int getmImageId() {
        return mImageId;
    }

    public void setmImageId(int mImageId) {
        this.mImageId = mImageId;
    }
}
