/*
 * Public fields for a suggested source. The image link defaults to empty and the selection to
 * false.
 */
package com.wellabex.weupdateyou.model;

public class PopularSourceItem {
    public String mFeedId;
    public String mTitle;
    public String mSource;
    public String mImgLink = "";
    public boolean mIsSelected;
}
