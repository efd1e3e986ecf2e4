package com.wellabex.weupdateyou.model;

/**
 * One choice of the news view dialog: its name and its picture.
 */
public class NewsViewModal {
    private String mName;
    private int mResId;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmResId() {
        return mResId;
    }

    public void setmResId(int mResId) {
        this.mResId = mResId;
    }
}
