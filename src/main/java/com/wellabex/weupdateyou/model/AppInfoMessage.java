package com.wellabex.weupdateyou.model;

import java.io.Serializable;

/**
 * One page of the sign-in info pager: its text and image resource. It travels in fragment
 * arguments.
 */
public class AppInfoMessage implements Serializable {
    private String mMessage;
    private int mImageResId;

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public int getmImageResId() {
        return mImageResId;
    }

    public void setmImageResId(int mImageResId) {
        this.mImageResId = mImageResId;
    }
}
