/*
 * Holds process-wide user state in one lazily created instance. The public fields for news lists,
 * flags and the account live only in memory. The secret and user name go to a private
 * SharedPreferences file, so they survive restarts. Each getter returns an empty string when
 * nothing was stored.
 */
package com.wellabex.weupdateyou.doc;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.model.NewsModel;
import com.wellabex.weupdateyou.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state of the signed-in user: the account, the news lists the screens share, and the
 * foreground and refresh flags. The secret and user name are kept in preferences so background
 * work can sign in again.
 */
public class UserInfo {
    private static final String PREFS_NAME = "user_info";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    private static UserInfo mUserInfo;

    public long previousTime;
    public boolean shouldRefresh;
    public boolean mIsForeground;
    public String previousActivity;
    public List<NewsItem> mUnReadSwipeableNewsList = new ArrayList<>();
    public List<NewsItem> mReadSwipableNewsList = new ArrayList<>();
    public List<NewsModel> newsModels = new ArrayList<>();
    public UserModel mAccount = new UserModel();
    public boolean mIsNewsListChanged;
    public boolean mReturningUser;

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized UserInfo getInstance() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    public void setSecret(Context context, String secret) {
        // apply writes asynchronously. Reads through the preferences object see the value at once,
        // and it reaches disk later.
        getPreferences(context).edit().putString(KEY_SECRET, secret).apply();
    }

    public String getSecret(Context context) {
        return getPreferences(context).getString(KEY_SECRET, "");
    }

    public void setUserName(Context context, String userName) {
        getPreferences(context).edit().putString(KEY_USER_NAME, userName).apply();
    }

    public String getUserName(Context context) {
        return getPreferences(context).getString(KEY_USER_NAME, "");
    }

    public String getPassword(Context context) {
        // Reads the "password" key. No method in this class writes that key.
        return getPreferences(context).getString(KEY_PASSWORD, "");
    }

    /**
     * All keys share the one app-private file named by PREFS_NAME.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
