/*
 * Common base for the app's activities. On create it applies the light or dark theme stored in the
 * default shared preferences. On each resume and pause it updates shared UserInfo state: the
 * foreground flag, the time of the last pause, and a refresh flag raised when more than ten
 * minutes pass between a pause and the next resume. On resume it also cancels all of this app's
 * notifications. It offers helpers that save the theme and news-view preferences.
 */
package com.wellabex.weupdateyou.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.application.BaseApplication;
import com.wellabex.weupdateyou.doc.UserInfo;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    public BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This cast requires the app's Application class to be BaseApplication; any other class
        // throws ClassCastException.
        application = (BaseApplication) getApplication();


        //set theme to Light or Dark based on the user Setting
        if (isDarkTheme()) {
            // Subclasses call super.onCreate before setContentView, so their views inflate with
            // the theme chosen here.
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme_Light);
        }


    }

    public void showToast(Context context, String strMsg) {
        Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onResume() {
        super.onResume();


        dismissNotification();

        //mark time
        long currentTime = System.currentTimeMillis();

        // if state changes is more than 10 mins, refresh
        if (UserInfo.getInstance().previousTime > 0 && (currentTime - UserInfo.getInstance().previousTime)
                > 10 * 60 * 1000) {
            // previousTime of 0 means no pause has been recorded yet, so there is no check then.
            // Paused for 11 minutes gives 660000 > 600000, which sets the flag; exactly 10 minutes
            // does not. Nothing here clears the flag.
            UserInfo.getInstance().shouldRefresh = true;
        }


        UserInfo.getInstance().mIsForeground = true;
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause: ");
        super.onPause();

        //Mark as closed
        UserInfo.getInstance().previousTime = System.currentTimeMillis();
        // Together with previousTime, this lets the next resume of any subclass measure how long
        // the app was away.
        UserInfo.getInstance().mIsForeground = false;

    }


    private void dismissNotification() {

        // dismiss notification and clear notification

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only those from this screen.
        nm.cancelAll();
    }

    // update the preference with new theme selection
    public void changeThemeSetting(boolean isDarkTheme) {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).edit();
        spe.putBoolean(getString(R.string.pref_dark_theme), isDarkTheme);

        // apply writes asynchronously. Because the theme is read only in onCreate, a change shows
        // when an activity is next created.
        spe.apply();
    }

    // update the preference with new news view selection
    public void setNewsView(String viewName) {
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this).edit();
        spe.putString(getString(R.string.pref_news_view), viewName);

        spe.apply();
    }

    public boolean isDarkTheme() {

        return PreferenceManager.getDefaultSharedPreferences(BaseActivity.this)
                .getBoolean(getString(R.string.pref_dark_theme), false);
    }


}
