/*
 * Robolectric tests for the category and settings screens. They check how the category list shows
 * its sources and accepts new ones, and where Done and Back lead depending on the fromSignIn
 * extra. They also check the theme, news-view and share settings, and that sign-out wipes every
 * store and alarm the sign-in flow filled. Every screen is driven through real clicks and dialogs,
 * and the test then reads back toasts, started intents, preferences and content-provider rows.
 */
package com.wellabex.weupdateyou;

import static com.wellabex.weupdateyou.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellabex.weupdateyou.activity.CategoryActivity;
import com.wellabex.weupdateyou.activity.HomeActivity;
import com.wellabex.weupdateyou.activity.SettingsActivity;
import com.wellabex.weupdateyou.activity.SignInActivity;
import com.wellabex.weupdateyou.application.BaseApplication;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.provider.NewsContract;

import java.util.Collections;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application context. Preferences, the database and system services are read
     * through it, so they are the same stores the activities write to.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds the category screen with the fromSignIn extra and runs it through setup, so it is
     * already resumed and laid out. The flag decides where Done and Back go.
     */
    private CategoryActivity openCategories(boolean fromSignIn) {
        return Robolectric.buildActivity(CategoryActivity.class,
                new Intent(mContext, CategoryActivity.class).putExtra("fromSignIn", fromSignIn)).setup().get();
    }

    @Test
    public void categoriesListAllEightWithTheirSourcesAndAddOnlyWithText() {
        CategoryActivity activity = openCategories(false);
        // laidOut is used so the RecyclerView has real children: getChildAt(7) below needs all
        // eight rows bound, not just counted by the adapter.
        RecyclerView list = TestSupport.laidOut(activity.getWindow().getDecorView(), R.id.rv_category);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Fashion", ((TextView) list.getChildAt(7).findViewById(R.id.tv_category_name)).getText().toString());
        // The first category's sources are joined with ", " in stored order, and repeats are kept.
        // Here seven entries name only two distinct sources.
        assertEquals("Yahoo News, Yahoo News, Fox News, Yahoo News, Fox News, Yahoo News, Fox News",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_subcategories)).getText().toString());

        // The third row's add button opens a dialog, and ShadowDialog hands back the latest one
        // shown.
        list.getChildAt(2).findViewById(R.id.btn_add_subcategory).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing Add with the field still empty must keep the dialog open. Only after text is
        // entered does it close and toast success.
        dialog.findViewById(R.id.btn_add).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_subcategory)).setText("Reuters");
        dialog.findViewById(R.id.btn_add).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Source added successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneAndBackGoHomeOnlyFromSignIn() {
        // Opened from sign-in, Done saves with a toast, starts Home and finishes the category
        // screen.
        CategoryActivity fromSignIn = openCategories(true);
        fromSignIn.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertEquals("Changes Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(fromSignIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromSignIn.isFinishing());

        // A fresh screen is needed because the first one is already finishing. Back from sign-in
        // must also lead on to Home.
        CategoryActivity backFromSignIn = openCategories(true);
        backFromSignIn.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(backFromSignIn).getNextStartedActivity().getComponent().getClassName());

        // Opened from settings, Done only finishes and starts nothing, so the caller underneath is
        // shown again.
        CategoryActivity fromSettings = openCategories(false);
        fromSettings.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertNull(shadowOf(fromSettings).getNextStartedActivity());
        assertTrue(fromSettings.isFinishing());
    }

    @Test
    public void aThemeChangeRecreatesDarkAndBackRestartsHome() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.theme).performClick();
        // Choosing the dark option in the theme dialog stores the preference and makes the
        // activity recreate itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.dark).performClick();
        // The recreation is posted to the main looper, so the looper is drained before the stored
        // flag and the new instance are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mContext.getString(R.string.pref_dark_theme), false));
        // The controller is asked again, so this reads the instance it holds after the recreation.
        SettingsActivity recreated = controller.get();
        assertTrue(recreated.isDarkTheme());
        recreated.onBackPressed();
        Intent home = shadowOf(recreated).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals on the whole flag word means CLEAR_TOP must be the only flag set. Home is
        // brought back on top rather than stacked a second time.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void aNewsViewChangeIsStoredAndBackRestartsHome() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.news_view).performClick();
        ListView views = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Clicking the first row of the news-view dialog stores that row's title string under the
        // news-view preference key.
        views.getAdapter().getView(0, null, views).performClick();
        assertEquals(mContext.getString(R.string.view_title), PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(mContext.getString(R.string.pref_news_view), null));
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The change is tracked per screen instance. A new settings screen, opened after the
        // preference is already stored, starts nothing on Back.
        SettingsActivity unchanged = Robolectric.setupActivity(SettingsActivity.class);
        unchanged.onBackPressed();
        assertNull(shadowOf(unchanged).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheAppText() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        activity.findViewById(R.id.share).performClick();
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser does, so
        // the action and text are read from that inner intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(mContext.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signOutClearsStoredDataAndSchedulersAndOpensSignInOnACleanTask() throws Exception {
        // Sign-out can only be shown to clear data if something is there first. So a user is
        // signed in against the local server and Home is opened until news has been fetched.
        TestSupport.resetUserInfo();
        NewsServer server = TestSupport.startServer();
        try {
            TestSupport.signInWithGoogle("settings-reader");
            Robolectric.setupActivity(HomeActivity.class);
            TestSupport.waitFor(() -> !((BaseApplication) mContext).GetDB().getNews().isEmpty());
        } finally {
            // The server is stopped before sign-out, so nothing here depends on it being
            // reachable.
            server.stop();
        }
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Checks that alarms exist now, so that the emptiness asserted after sign-out proves they
        // were cancelled.
        assertFalse(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Home, started by the sign-in, is not what this test looks at.
        }
        activity.findViewById(R.id.sign_out).performClick();
        // Sign-out asks for confirmation first. Only the positive button goes on, and its work
        // finishes after the looper is idled.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK, and nothing else, drops the whole back stack, so Back from
        // sign-in cannot return to a signed-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, signIn.getFlags());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertTrue(((BaseApplication) mContext).GetDB().getNews().isEmpty());
        // rows reads one provider table. Feeds, keywords and keyword notifications must all come
        // back with no rows.
        assertEquals(Collections.emptyList(), rows(NewsContract.NewsFeedEntry.CONTENT_URI, "title"));
        assertEquals(Collections.emptyList(), rows(NewsContract.KeywordEntry.CONTENT_URI, "keyword"));
        assertEquals(Collections.emptyList(), rows(NewsContract.KeywordNotificationEntry.CONTENT_URI, "notification_enabled"));
        assertEquals("", UserInfo.getInstance().getSecret(mContext));
        // The default passed is true, so this passes only if sign-out actually wrote false for the
        // fetch-scheduled flag, not merely removed it.
        assertFalse(mContext.getSharedPreferences(mContext.getString(R.string.keyword_info_sp), Context.MODE_PRIVATE)
                .getBoolean(mContext.getString(R.string.is_news_fetch_scheduled), true));
    }
}
