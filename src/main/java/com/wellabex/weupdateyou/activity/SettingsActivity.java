/*
 * Runs the settings screen: taps on its rows go through onClick to other screens, the theme and
 * news-view dialogs, a share chooser, or sign-out. Two flags, mIsThemeChanged and mIsViewChanged,
 * record whether the look of the news feed changed. On back, if either is set, HomeActivity is
 * started with CLEAR_TOP before this screen finishes. The theme flag is kept in the saved state
 * because a theme change recreates this activity. Sign-out clears the in-memory user data, cancels
 * the schedulers, empties the provider tables and the keyword preferences, and then opens sign-in
 * in a new task.
 */
package com.wellabex.weupdateyou.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.receiver.AlarmManagerBroadcastReceiver;
import com.wellabex.weupdateyou.util.NotificationUtil;
import com.wellabex.weupdateyou.util.SourceSuggestionUtil;
import com.wellabex.weupdateyou.util.Utils;
import com.wellabex.weupdateyou.view.ChangeViewDialog;
import com.wellabex.weupdateyou.view.ThemeDialog;

public class SettingsActivity extends BaseActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * This Bundle key keeps mIsThemeChanged across the recreate() that follows a theme change;
     * without it the flag would reset to false and back would skip refreshing Home.
     */
    private static final String KEY_THEME_CHANGED = "themeChanged";

    @BindView(R.id.add_keywords_text) TextView mAddKeywordsText;
    @BindView(R.id.notification_text) TextView mNotificationText;
    @BindView(R.id.theme_text) TextView mThemesText;
    @BindView(R.id.share_text) TextView mShareText;
    @BindView(R.id.sign_out_text) TextView mSignoutText;

    private boolean mIsDarkTheme;
    private boolean mIsThemeChanged;
    /**
     * Holds only the result of the most recent pick; it is compared against mSelectedView, which
     * is read once when the activity is created.
     */
    private boolean mIsViewChanged;
    private String mSelectedView;
    private Context mContext;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run before setToolBar and attachHandle, because they use the @BindView fields,
        // which stay null until bound.
        ButterKnife.bind(this);
        // This bundle is non-null only when the activity is being recreated, for example by
        // changeTheme.
        if (savedInstanceState != null) {
          if (savedInstanceState.containsKey(KEY_THEME_CHANGED)) {
              mIsThemeChanged = savedInstanceState.getBoolean(KEY_THEME_CHANGED);
          }
        }
        setToolBar();
        initialize();
        attachHandle();
    }

    private void attachHandle() {

        // The font is loaded from the assets again here; setToolBar does its own separate load of
        // the same file.
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        mAddKeywordsText.setTypeface(robotoRegular);
        mNotificationText.setTypeface(robotoRegular);
        mThemesText.setTypeface(robotoRegular);
        mShareText.setTypeface(robotoRegular);
        mSignoutText.setTypeface(robotoRegular);

    }

    private void setToolBar() {

        Toolbar tb = findViewById(R.id.toolbar);
        TextView  mTitle = tb.findViewById(R.id.toolbar_title);
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        mTitle.setTypeface(robotoRegular);
        // An empty title stops the action bar's default title from showing next to the custom
        // title TextView.
        tb.setTitle("");
        mTitle.setText(getString(R.string.toolbar_settings_title));
        tb.setNavigationIcon(R.drawable.back_ic);
        setSupportActionBar(tb);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initialize() {
        mContext = this;
        mUserInfo = UserInfo.getInstance();
        mIsDarkTheme = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_dark_theme), false);
        mSelectedView = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.pref_news_view), getString(R.string.view_big_picture_title));
    }

    public void onClick(View view) {

        // Unknown view ids fall through to default and are ignored.
        switch (view.getId()) {
            case R.id.manage_sources:
                openManageSource();
                break;
            case R.id.notification:
                startActivity(new Intent(this, NotificationSettingActivity.class));
                break;
            case R.id.theme:
                openThemeDialog();
                break;
            case R.id.news_view:
                openNewsViewDialog();
                 break;
            case R.id.share:
                shareTextUrl();
                break;
            case R.id.sign_out:
                confirmSignOut();
                break;
            default:
                break;
        }

    }

    private void openNewsViewDialog() {
        // Reads the preference fresh rather than using mSelectedView, so the dialog shows a pick
        // made earlier on this same screen.
        String selectedView = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.pref_news_view), getString(R.string.view_big_picture_title));
        ChangeViewDialog dialogView = new ChangeViewDialog(this, selectedView, true);
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.showDialog();
        dialogView.setListener(new ChangeViewDialog.ChangeViewListener() {
            @Override
            public void onChangeViewClick(String viewName) {
                changeNewsView(viewName);
            }
        });
    }

    private void openManageSource() {
        Intent intent = new Intent(this, ManageSourceActivity.class);
        intent.putExtra("type", "manage");
        startActivity(intent);
    }

    private void shareTextUrl() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the receiving app open as its own entry in recents
        // instead of inside this task.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Share WeUpdateYou");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));

        startActivity(Intent.createChooser(share, "Share"));
    }

    private void confirmSignOut() {
        // The negative button has a null listener, so "no" only dismisses the dialog.
        new AlertDialog.Builder(this, Utils.getAlertDialogTheme(this))
                .setMessage(getString(R.string.confirm_sign_out))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        signOut();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void signOut() {
        // Clears the in-memory account fields and then the secret held by setSecret, so neither
        // copy keeps the old credentials.
        mUserInfo.mAccount.mPassword = "";
        mUserInfo.mAccount.mUserName = "";
        mUserInfo.mAccount.mSecret = "";
        mUserInfo.setSecret(this, "");
        mUserInfo.newsModels.clear();
        mUserInfo.mUnReadSwipeableNewsList.clear();
        mUserInfo.mReadSwipableNewsList.clear();

        // Only this scheduler and the alarm are cancelled here; clearDb separately cancels the
        // news fetch scheduler.
        SourceSuggestionUtil.cancelSourceSuggestionFetchScheduler(this);
        AlarmManagerBroadcastReceiver.cancelAlarm(this);
        clearDb();

        Intent intent = new Intent(this, SignInActivity.class);
        // NEW_TASK with CLEAR_TASK discards every activity in the task, so back from sign-in
        // cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void clearDb() {

        // Empties the application's own news store first. Each delete below passes a null
        // selection, which removes every row of that provider table.
        application.GetDB().removeAllNews();
        Uri newsFeedUri = NewsContract.NewsFeedEntry.CONTENT_URI;
        getContentResolver().delete(newsFeedUri, null, null);
        Uri keywordUri = NewsContract.KeywordEntry.CONTENT_URI;
        getContentResolver().delete(keywordUri, null, null);
        Uri readNotificationUri = NewsContract.ReadNotificationKeywordEntry.CONTENT_URI;
        getContentResolver().delete(readNotificationUri, null, null);
        Uri keywordDisplayOrderUri = NewsContract.KeywordDisplayOrderEntry.CONTENT_URI;
        getContentResolver().delete(keywordDisplayOrderUri, null, null);
        Uri sourcesDisplayOrderUri = NewsContract.SourcesDisplayOrderEntry.CONTENT_URI;
        getContentResolver().delete(sourcesDisplayOrderUri, null, null);
        Uri keywordNotificationUri = NewsContract.KeywordNotificationEntry.CONTENT_URI;
        getContentResolver().delete(keywordNotificationUri, null, null);
        getContentResolver().delete(NewsContract.SourceSuggestionEntry.CONTENT_URI, null, null);

        NotificationUtil.cancelNewsFetchScheduler(this);

        // Resets both flags to false, so keyword insertion and fetch scheduling count as not yet
        // done for the next account.
        SharedPreferences sp = getSharedPreferences(getString(R.string.keyword_info_sp), Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(getString(R.string.keyword_inserted_once), false);
        spe.putBoolean(getString(R.string.is_news_fetch_scheduled), false);
        spe.apply();
    }

    private void openThemeDialog() {
        // Passes the current theme so the dialog can mark it as selected.
        ThemeDialog themeDialog = new ThemeDialog(this, mIsDarkTheme, true);
        themeDialog.setListener(new ThemeDialog.ThemeDialogListener() {
            @Override
            public void onThemeClick(String text) {
                // The dialog pre-checks the current theme and reports only the other one, so each
                // call flips the flag, and two changes in a row (back to Home's theme) leave it
                // false.
                mIsDarkTheme = text.equals("Dark");
                changeTheme();
                // This line still runs after changeTheme, because recreate() relaunches the
                // activity after the current callback returns. The toggled value is then written
                // in onSaveInstanceState and restored in onCreate.
                mIsThemeChanged = !mIsThemeChanged;
            }
        });
        themeDialog.showDialog();
    }

    private void changeTheme() {
        // Saves the choice with changeThemeSetting, then recreates the activity so the new theme
        // is applied to this screen.
        changeThemeSetting(mIsDarkTheme);
        recreate();
    }

    private void changeNewsView(String viewName) {
        // Example: the screen opens with view A. Picking B sets the flag true; picking A
        // afterwards sets it false, so a round trip does not force Home to refresh.
        if (!viewName.equals(mSelectedView)) {
            mIsViewChanged = true;
        } else {
            mIsViewChanged = false;
        }
        setNewsView(viewName);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed: mIsViewChanged "+mIsViewChanged);
        // With CLEAR_TOP, activities above an existing HomeActivity are removed before it is shown
        // again. super.onBackPressed then finishes this screen.
        if (mIsThemeChanged || mIsViewChanged) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the theme flag is saved, so mIsViewChanged starts false again after any recreate.
        outState.putBoolean(KEY_THEME_CHANGED, mIsThemeChanged);
    }
}
