/*
 * Tests the notification settings screens and the three alarm receivers. The screen tests flip
 * switches and pick intervals or times, then read the alarms set for AlarmManagerBroadcastReceiver
 * through TestSupport.alarmIntervals. There the timed schedule gives one repeating alarm and each
 * stored personalized time gives a daily one. The receiver tests sign in against a local
 * NewsServer and reset UserInfo to act like a cold process. They deliver a broadcast with fire,
 * then check the posted notifications, the stored data and whether the receiver held its broadcast
 * until the server answered. Only those tests start mServer, so tearDown checks it for null.
 */
package com.wellabex.weupdateyou;

import static com.wellabex.weupdateyou.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.wellabex.weupdateyou.activity.HomeActivity;
import com.wellabex.weupdateyou.activity.NotificationSettingActivity;
import com.wellabex.weupdateyou.activity.PersonalizedNotificationScheduleActivity;
import com.wellabex.weupdateyou.application.BaseApplication;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.receiver.AlarmManagerBroadcastReceiver;
import com.wellabex.weupdateyou.receiver.NewsFetchAlarmReceiver;
import com.wellabex.weupdateyou.receiver.SourceSuggestionAlarmReceiver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The application context, shared by every helper and the receivers under test.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetUserInfo();
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** The intervals of the settings alarms, as AlarmManagerBroadcastReceiver set them. */
    private static List<Long> settingsAlarms() {
        return TestSupport.alarmIntervals(AlarmManagerBroadcastReceiver.class);
    }

    /**
     * Writes a time straight into the provider, as if it had been saved before the screen opened.
     */
    private void addTime(int hour, int minute) {
        ContentValues cv = new ContentValues();
        cv.put("hour", hour);
        cv.put("minute", minute);
        mContext.getContentResolver().insert(NewsContract.NotificationTimeEntry.CONTENT_URI, cv);
    }

    @Test
    public void theSwitchesExcludeEachOtherAndSetOrCancelTheAlarm() {
        addTime(9, 30);
        addTime(18, 0);
        // Two stored times. The timed switch starts checked, yet no settings alarm exists when the
        // screen opens.
        NotificationSettingActivity activity = Robolectric.setupActivity(NotificationSettingActivity.class);
        SwitchCompat timed = activity.findViewById(R.id.switch_scheduled_notification);
        SwitchCompat personalized = activity.findViewById(R.id.switch_timed_notification);
        assertTrue(timed.isChecked());
        assertEquals(Collections.emptyList(), settingsAlarms());

        // Turning personalized on unchecks timed and sets one daily alarm per stored time, two
        // here.
        personalized.setChecked(true);
        assertFalse(timed.isChecked());
        assertEquals(Arrays.asList(AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY), settingsAlarms());

        // Turning timed back on unchecks personalized and replaces the daily alarms with one
        // repeating every 3 hours.
        timed.setChecked(true);
        assertFalse(personalized.isChecked());
        assertEquals(Collections.singletonList(3 * AlarmManager.INTERVAL_HOUR), settingsAlarms());

        // With both switches off, no settings alarm is left.
        timed.setChecked(false);
        assertEquals(Collections.emptyList(), settingsAlarms());
    }

    @Test
    public void pickingAnIntervalStoresItAndResetsTheAlarm() {
        NotificationSettingActivity activity = Robolectric.setupActivity(NotificationSettingActivity.class);
        activity.findViewById(R.id.view_timed_schedule).performClick();
        // The latest dialog is the interval list just opened by the click.
        ListView intervals = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        intervals.getAdapter().getView(3, null, intervals).performClick();
        // Row 3 stores index 3, and the repeating alarm is reset to 6 hours.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(mContext.getString(R.string.pref_scheduled_interval_index), -1));
        assertEquals(Collections.singletonList(6 * AlarmManager.INTERVAL_HOUR), settingsAlarms());

        // While the timed schedule is off, a picked interval is only stored.
        ((SwitchCompat) activity.findViewById(R.id.switch_timed_notification)).setChecked(true);
        // Personalized is now on and timed is off. With no stored times, the personalized side
        // sets no alarm either.
        activity.findViewById(R.id.view_timed_schedule).performClick();
        intervals = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        intervals.getAdapter().getView(1, null, intervals).performClick();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt(mContext.getString(R.string.pref_scheduled_interval_index), -1));
        assertEquals(Collections.emptyList(), settingsAlarms());

        // The personalized schedule row opens its own screen.
        activity.findViewById(R.id.view_personalized_schedule).performClick();
        assertEquals(PersonalizedNotificationScheduleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalizedTimesAreAddedEditedAndClearedWithOneDailyAlarmEach() {
        // The preference is set before the screen starts. With it on, each stored time in this
        // test gets a daily alarm.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(mContext.getString(R.string.pref_scheduled_notification), true).commit();
        PersonalizedNotificationScheduleActivity activity = Robolectric.setupActivity(PersonalizedNotificationScheduleActivity.class);
        RecyclerView times = activity.findViewById(R.id.rv_notfication_time);

        // pickTime takes the latest dialog, so the screen has already shown a time picker by the
        // end of setup.
        pickTime(7, 15);
        // A time written straight to the provider also reaches the list, and the wait below counts
        // both rows.
        addTime(21, 5);
        TestSupport.waitFor(() -> times.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY), settingsAlarms());

        // Lays out the list so getChildAt returns bound rows.
        TestSupport.laidOut(activity.getWindow().getDecorView(), R.id.rv_notfication_time);
        // Tapping a row's time opens a picker for that entry, and 7:15 becomes 8:00.
        times.getChildAt(0).findViewById(R.id.tv_notification_time).performClick();
        pickTime(8, 0);
        TestSupport.waitFor(() -> rows(NewsContract.NotificationTimeEntry.CONTENT_URI, "hour", "minute").contains("8|0"));
        // Clearing the second row removes the 21:05 entry along with its daily alarm.
        times.getChildAt(1).findViewById(R.id.clear_view).performClick();
        TestSupport.waitFor(() -> times.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("8|0"), rows(NewsContract.NotificationTimeEntry.CONTENT_URI, "hour", "minute"));
        assertEquals(Collections.singletonList(AlarmManager.INTERVAL_DAY), settingsAlarms());
        // Clearing the last time leaves no alarm.
        times.getChildAt(0).findViewById(R.id.clear_view).performClick();
        TestSupport.waitFor(() -> times.getAdapter().getItemCount() == 0);
        assertEquals(Collections.emptyList(), settingsAlarms());
    }

    @Test
    public void personalizedWithNoStoredTimesStopsTheTimedAlarm() {
        // A timed alarm exists first. Turning personalized on with no stored times cancels it and
        // sets none.
        AlarmManagerBroadcastReceiver.setupAlarm(mContext, "3");
        NotificationSettingActivity activity = Robolectric.setupActivity(NotificationSettingActivity.class);
        ((SwitchCompat) activity.findViewById(R.id.switch_timed_notification)).setChecked(true);
        assertEquals(Collections.emptyList(), settingsAlarms());
    }

    /**
     * Sets the picker's time and presses its positive button, then idles the main looper so work
     * posted by the callback runs.
     */
    private void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, then forgets the process state, as a later alarm finds the app. */
    private void signInAndLeave() throws Exception {
        // The server must be up before sign-in. The UserInfo reset afterwards drops the in-memory
        // state, while the stored data stays.
        mServer = TestSupport.startServer();
        TestSupport.signInWithGoogle("alarm-reader");
        TestSupport.resetUserInfo();
    }

    /** Delivers the broadcast as the alarm would and lets the server answer. */
    private List<Notification> fire(BroadcastReceiver receiver) throws InterruptedException {
        // The receiver is registered for a private action, so it gets a real broadcast with a
        // pending result it can hold.
        mContext.registerReceiver(receiver, new IntentFilter("alarm"));
        mContext.sendBroadcast(new Intent("alarm"));
        // The wait is a fixed 2 seconds, not an early exit. The server reply arrives off the main
        // thread, and looping idle calls run whatever it posts back.
        long deadline = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        mContext.unregisterReceiver(receiver);
        // Returns every notification posted so far, including any from an earlier fire, hence the
        // cancelAll below.
        return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The broadcast was held past onReceive and finished once the server's answer was handled. */
    private static boolean heldUntilAnswered(BroadcastReceiver receiver) {
        // wentAsync tells whether the receiver called goAsync. The original pending result's
        // future is done only once finish was called.
        ShadowBroadcastReceiver shadow = shadowOf(receiver);
        return shadow.wentAsync() && ((ShadowBroadcastPendingResult) Shadow.extract(
                shadow.getOriginalPendingResult())).getFuture().isDone();
    }

    @Test
    public void aBackgroundAlarmNotifiesOnlyNewMatchingItemsNotOpenedBefore() throws Exception {
        signInAndLeave();
        // Item "102" is recorded as already opened, and the "startup" keyword is switched off,
        // which leaves only "101" to notify.
        ContentValues opened = new ContentValues();
        opened.put("news_id", "102");
        mContext.getContentResolver().bulkInsert(NewsContract.ReadNotificationKeywordEntry.CONTENT_URI, new ContentValues[]{opened});
        ContentValues off = new ContentValues();
        off.put("notification_enabled", 0);
        mContext.getContentResolver().update(NewsContract.KeywordNotificationEntry.CONTENT_URI, off, "keyword = ?", new String[]{"startup"});

        AlarmManagerBroadcastReceiver receiver = new AlarmManagerBroadcastReceiver();
        List<Notification> notifications = fire(receiver);
        assertTrue(heldUntilAnswered(receiver));
        assertEquals(1, notifications.size());
        assertEquals("Climate summit agrees on new targets", shadowOf(notifications.get(0)).getContentText().toString());
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", ((NewsItem) tap.getSerializableExtra("newsItem")).mNewsId);
        assertTrue(tap.getBooleanExtra("isLaunchedFromNotification", false));
        // The alarm also flags the news list as changed, so the home screen reloads when next
        // resumed.
        assertTrue(UserInfo.getInstance().mIsNewsListChanged);

        // The same list again is not new.
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A second fire against the same server list finds nothing new and posts nothing.
        assertTrue(fire(new AlarmManagerBroadcastReceiver()).isEmpty());
    }

    @Test
    public void eachNotificationOpensItsOwnArticle() throws Exception {
        signInAndLeave();
        List<Notification> notifications = fire(new AlarmManagerBroadcastReceiver());
        assertTrue(notifications.size() > 1);
        for (Notification notification : notifications) {
            // Sending each content intent starts an activity whose item title must match that
            // notification's text.
            notification.contentIntent.send();
            Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(shadowOf(notification).getContentText().toString(), ((NewsItem) tap.getSerializableExtra("newsItem")).title);
        }
    }

    @Test
    public void noFetchInTheForegroundOrWithoutAnEnabledKeyword() throws Exception {
        signInAndLeave();
        // While the app is in the foreground, the fetch alarm neither notifies nor stores news.
        UserInfo.getInstance().mIsForeground = true;
        assertTrue(fire(new NewsFetchAlarmReceiver()).isEmpty());
        assertTrue(((BaseApplication) mContext).GetDB().getNews().isEmpty());

        UserInfo.getInstance().mIsForeground = false;
        ContentValues off = new ContentValues();
        off.put("notification_enabled", 0);
        // The selection matches every feed id above 0, so each keyword is switched off and the
        // fetch does nothing.
        mContext.getContentResolver().update(NewsContract.KeywordNotificationEntry.CONTENT_URI, off, "feed_id > ?", new String[]{"0"});
        assertTrue(fire(new NewsFetchAlarmReceiver()).isEmpty());
        assertTrue(((BaseApplication) mContext).GetDB().getNews().isEmpty());
    }

    @Test
    public void theSuggestionAlarmReplacesStoredSuggestionsAndKeepsThemOnAnEmptyAnswer() throws Exception {
        signInAndLeave();
        ContentValues stale = new ContentValues();
        stale.put("title", "Old Times");
        // A stale suggestion that the first answer must replace.
        mContext.getContentResolver().bulkInsert(NewsContract.SourceSuggestionEntry.CONTENT_URI, new ContentValues[]{stale});
        SourceSuggestionAlarmReceiver receiver = new SourceSuggestionAlarmReceiver();
        fire(receiver);
        assertTrue(heldUntilAnswered(receiver));
        List<String> stored = rows(NewsContract.SourceSuggestionEntry.CONTENT_URI, "title");
        // The stored suggestions follow the order the server sent.
        assertEquals(Arrays.asList("The Guardian", "The Verge", "Reuters", "YouTube Science"), stored);

        mServer.stop();
        // The server restarts on a one-line data file with no suggestions in it.
        Path noSuggestions = Files.createTempFile("news", ".tsv");
        Files.write(noSuggestions, Collections.singletonList("feed\t1\thttps://www.bbc.com/news\tBBC News\t\t5\tclimate"));
        mServer = TestSupport.startServer(noSuggestions);
        fire(new SourceSuggestionAlarmReceiver());
        // An empty answer leaves the stored suggestions as they were.
        assertEquals(stored, rows(NewsContract.SourceSuggestionEntry.CONTENT_URI, "title"));
    }
}
