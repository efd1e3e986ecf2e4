/*
 * Robolectric tests for the sign-in screen. They cover its self-advancing info pager, a successful
 * sign-in through the Google, Facebook and Truecaller providers, and the error paths for a refused
 * token, an unreachable server, a missing email and no network. Each provider result is faked by
 * answering the activity's start-for-result request. A successful sign-in must leave the server's
 * feeds, keywords and display order in the provider tables, with the fetch and suggestion alarms
 * scheduled.
 */
package com.wellabex.weupdateyou;

import static com.wellabex.weupdateyou.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.truecaller.android.sdk.TrueClient;
import com.wellabex.weupdateyou.activity.HomeActivity;
import com.wellabex.weupdateyou.activity.SignInActivity;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.receiver.AlarmManagerBroadcastReceiver;
import com.wellabex.weupdateyou.receiver.SourceSuggestionAlarmReceiver;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Only tests that need the backend start it. tearDown stops it when set, so tests that leave
     * it null run against no server at all.
     */
    private NewsServer mServer;
    private SignInActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // User info is reset before each test, so every sign-in is judged as a first-time user.
        TestSupport.resetUserInfo();
        mActivity = Robolectric.setupActivity(SignInActivity.class);
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** Clicks a sign-in button and answers the provider screen it opens with that result. */
    private void signIn(int buttonId, Intent result) {
        // The click must issue a start-for-result request. That request is taken from the shadow
        // and answered with RESULT_OK and the given extras, standing in for the provider's own
        // screen.
        mActivity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mActivity).getNextStartedActivityForResult();
        shadowOf(mActivity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private void assertSignedInAsNewUser() {
        // Sign-in completes asynchronously, so the checks wait until the activity starts
        // finishing.
        TestSupport.waitFor(mActivity::isFinishing);
        Intent home = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default given is true, so the extra must be present and false for a new user.
        assertFalse(home.getBooleanExtra("returning_user", true));

        assertEquals(Arrays.asList("1|BBC News", "2|TechCrunch", "3|ESPN"),
                rows(NewsContract.NewsFeedEntry.CONTENT_URI, "feed_id", "title"));
        // rows joins the chosen columns with "|". The third feed has one keyword row with an empty
        // keyword, and that row is what keeps a feed with no keywords.
        assertEquals(Arrays.asList("1|BBC News|climate", "1|BBC News|election", "2|TechCrunch|startup",
                "2|TechCrunch|AI", "3|ESPN|"), rows(NewsContract.KeywordEntry.CONTENT_URI, "feed_id", "source", "keyword"));
        // Only the four non-blank keywords get notification rows, all enabled. The blank keyword
        // of the third feed gets none.
        assertEquals(Arrays.asList("climate|1", "election|1", "startup|1", "AI|1"),
                rows(NewsContract.KeywordNotificationEntry.CONTENT_URI, "keyword_notification.keyword", "notification_enabled"));
        List<String> sources = rows(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, "sources_display_order.source", "display_order");
        // containsAll is used instead of equality because the joined table can repeat a source
        // once per keyword row.
        assertTrue(sources.containsAll(Arrays.asList("BBC News|1", "TechCrunch|2", "ESPN|3")));

        // Exactly one news-fetch alarm repeating every three hours. The suggestion alarm is only
        // counted, because its interval is not pinned here.
        assertEquals(Collections.singletonList(3 * AlarmManager.INTERVAL_HOUR),
                TestSupport.alarmIntervals(AlarmManagerBroadcastReceiver.class));
        assertEquals(1, TestSupport.alarmIntervals(SourceSuggestionAlarmReceiver.class).size());
    }

    @Test
    public void theInfoPagerSwipesItselfThroughItsPagesTwiceAndStops() {
        ViewPager pager = mActivity.findViewById(R.id.viewPager);
        // Three pages with one dot tab each. The first page shows the first entry of the info
        // message array.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((TabLayout) mActivity.findViewById(R.id.tab_dots)).getTabCount());
        assertEquals(mActivity.getResources().getStringArray(R.array.sign_in_app_info_message)[0],
                ((TextView) pager.getChildAt(0).findViewById(R.id.info_text)).getText().toString());
        // Virtual time is advanced on the main looper. After 4 s the pager is on page 1, after 24
        // s in all it has wrapped back to page 0, and 8 s more leave it there, so the automatic
        // advance has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void googleSignInReachesHomeWithTheServersSettings() throws Exception {
        mServer = TestSupport.startServer();
        // The helper returns the sign-in activity it drove, so mActivity is replaced and the
        // shared assertions inspect that instance.
        mActivity = TestSupport.signInWithGoogle("google-id-token");
        assertSignedInAsNewUser();
    }

    @Test
    public void facebookSignInReachesHomeWithTheServersSettings() throws Exception {
        mServer = TestSupport.startServer();
        signIn(R.id.btn_fb_signin, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_EMAIL, "reader@example.com"));
        assertSignedInAsNewUser();
    }

    @Test
    public void truecallerSignInReachesHomeWithTheServersSettings() throws Exception {
        mServer = TestSupport.startServer();
        signIn(R.id.btn_truecaller_signin, new Intent().putExtra(TrueClient.EXTRA_PAYLOAD, "profile-payload")
                .putExtra(TrueClient.EXTRA_SIGNATURE, "sig").putExtra(TrueClient.EXTRA_SIGNATURE_ALGORITHM, "SHA512withRSA"));
        assertSignedInAsNewUser();
    }

    @Test
    public void facebookStillSignsInAfterADeclinedTruecallerProfile() throws Exception {
        mServer = TestSupport.startServer();
        // An empty result stands for a declined Truecaller profile. The screen must stay usable,
        // so a Facebook sign-in right after still succeeds.
        signIn(R.id.btn_truecaller_signin, new Intent());
        signIn(R.id.btn_fb_signin, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_EMAIL, "reader@example.com"));
        assertSignedInAsNewUser();
    }

    @Test
    public void aRefusedTokenDismissesTheProgressAndShowsTheLoginError() throws Exception {
        mServer = TestSupport.startServer();
        // An empty ID token is sent to a running server and refused. The progress dialog must
        // close, the login error must be toasted, and the screen stays open.
        signIn(R.id.btn_google_signin, new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, ""));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mActivity.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void anUnreachableServerDismissesTheProgressAndShowsTheLoginError() {
        // No server is started here, so the request fails and takes the same error path as a
        // refused token.
        signIn(R.id.btn_fb_signin, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_EMAIL, "reader@example.com"));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mActivity.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookWithoutAnEmailShowsTheLoginError() {
        // The token alone is not enough, and a Facebook result with no email extra is treated as a
        // failed login.
        signIn(R.id.btn_fb_signin, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mActivity.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkFacebookAndGoogleShowTheNoInternetToast() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes both buttons fail before any provider screen is requested.
        // The toast is reset in between, so the second assertion comes from the Google button.
        shadowOf(cm).setActiveNetworkInfo(null);
        mActivity.findViewById(R.id.btn_fb_signin).performClick();
        assertEquals(mActivity.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        mActivity.findViewById(R.id.btn_google_signin).performClick();
        assertEquals(mActivity.getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());
        assertNotNull(mActivity);
        assertEquals(null, shadowOf(mActivity).getNextStartedActivityForResult());
    }
}
