/*
 * Uses SignUpSignInActivity to exercise behaviour shared by the app's activities. One test checks
 * that resuming clears posted notifications, that mIsForeground follows resume and pause, and that
 * shouldRefresh is set only after more than ten minutes away. The other checks that the dark-theme
 * preference switches the colors returned by Utils.
 */
package com.wellabex.weupdateyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.wellabex.weupdateyou.activity.SignUpSignInActivity;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // UserInfo is a singleton, so its flags and times are reset before each test.
        TestSupport.resetUserInfo();
    }

    @Test
    public void resumeClearsNotificationsTracksTheForegroundAndFlagsARefreshAfterTenMinutesAway() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted before launch, so its removal on resume can be observed.
        notificationManager.notify(1, new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.ic_launcher).build());
        ActivityController<SignUpSignInActivity> controller = Robolectric.buildActivity(SignUpSignInActivity.class).setup();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertTrue(UserInfo.getInstance().mIsForeground);

        controller.pause();
        assertFalse(UserInfo.getInstance().mIsForeground);
        controller.resume();
        // An immediate resume is too soon to flag a refresh.
        assertFalse(UserInfo.getInstance().shouldRefresh);

        controller.pause();
        // Moves the stored time back by 660000 ms, which is 11 minutes and more than the
        // ten-minute threshold, so the next resume treats the activity as having been away long.
        UserInfo.getInstance().previousTime -= 11 * 60 * 1000;
        controller.resume();
        assertTrue(UserInfo.getInstance().shouldRefresh);
    }

    @Test
    public void theThemeFollowsThePreference() {
        assertEquals(Color.parseColor("#111111"),
                Utils.getUnReadNewsTitleColor(Robolectric.setupActivity(SignUpSignInActivity.class)));
        // commit writes synchronously, so the next activity reads the dark theme at once.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean(mContext.getString(R.string.pref_dark_theme), true).commit();
        // A new activity is set up so the changed preference is applied when it is created.
        assertEquals(Color.WHITE, Utils.getUnReadNewsTitleColor(Robolectric.setupActivity(SignUpSignInActivity.class)));
    }
}
