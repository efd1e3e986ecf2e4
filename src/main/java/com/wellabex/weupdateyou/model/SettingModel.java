package com.wellabex.weupdateyou.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed of the user's settings with the keywords followed in it.
 */
public class SettingModel {
    public String mFeedId;
    public String mSource;
    public String mTop;
    public String mTitle;
    public String mNewsImageLink;
    public List<String> mWordsArray = new ArrayList<>();
}
