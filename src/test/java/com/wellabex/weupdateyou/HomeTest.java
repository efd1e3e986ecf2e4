/*
 * Robolectric tests of the home news list against a local NewsServer, started fresh for each test,
 * with a user signed in before any activity starts. They drive HomeActivity and check list
 * contents and read ordering, row layouts per view preference, source chip filtering, the empty
 * state, refresh and resume reloads, first-run redirection, background-fetch scheduling and
 * notification taps. The lists and flags live in the UserInfo singleton, which outlives
 * activities, so setUp resets it first. Most tests treat a stopped swipe-refresh spinner as the
 * sign that a fetch has finished and the list is bound.
 */
package com.wellabex.weupdateyou;

import static com.wellabex.weupdateyou.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.wellabex.weupdateyou.activity.AddSourceActivity;
import com.wellabex.weupdateyou.activity.ArticleActivity;
import com.wellabex.weupdateyou.activity.CategoryActivity;
import com.wellabex.weupdateyou.activity.HomeActivity;
import com.wellabex.weupdateyou.activity.SettingsActivity;
import com.wellabex.weupdateyou.application.BaseApplication;
import com.wellabex.weupdateyou.doc.Constants;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.model.UserModel;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.receiver.NewsFetchAlarmReceiver;
import com.wellabex.weupdateyou.util.NotificationUtil;
import com.wellabex.weupdateyou.util.Utils;

import java.lang.reflect.Field;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private NewsServer mServer;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // The singleton is static. Without this reset, the account and news lists of an earlier
        // test would carry into this one.
        TestSupport.resetUserInfo();
        mContext = RuntimeEnvironment.getApplication();
        // Sign-in comes after the reset and after the server starts, so the fresh UserInfo holds
        // this test's account.
        mServer = TestSupport.startServer();
        TestSupport.signInWithGoogle("home-reader");
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test's startServer begins from a clean one.
        mServer.stop();
    }

    /**
     * setup() runs the activity through create, start and resume. The intent is passed in so its
     * extras reach onCreate.
     */
    private ActivityController<HomeActivity> startHome(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /**
     * The fetch is asynchronous. This returns only once the refresh spinner is off, so the rows
     * read next are the fetched ones.
     */
    private HomeActivity startHomeAndWaitForNews() {
        HomeActivity home = startHome(new Intent(mContext, HomeActivity.class)).get();
        TestSupport.waitFor(() -> !((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh)).isRefreshing());
        return home;
    }

    /**
     * Gets the RecyclerView by id through TestSupport.laidOut on the decor view, so getChildAt can
     * read bound rows.
     */
    private static RecyclerView list(HomeActivity home, int id) {
        return TestSupport.laidOut(home.getWindow().getDecorView(), id);
    }

    /**
     * Title text of each visible news row, in screen order.
     */
    private static List<String> titles(HomeActivity home) {
        return TestSupport.texts(list(home, R.id.rv_news), R.id.news_title);
    }

    /**
     * Sends the same local broadcast the app uses when an item is swiped as read, carrying the
     * item as the "newsItem" extra.
     */
    private void sendSwipeEvent(NewsItem newsItem) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                new Intent(mContext.getString(R.string.swipe_event)).putExtra("newsItem", newsItem));
        // LocalBroadcastManager delivers through the main looper. Idling it runs the receiver
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheServersNewsUnreadBeforeReadAndKeepsReadMarks() {
        HomeActivity home = startHomeAndWaitForNews();
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // All six server items start unread, with originalIndex running from 1 for the first to 6
        // for the last.
        assertEquals(6, UserInfo.getInstance().mUnReadSwipeableNewsList.size());
        assertEquals(1, UserInfo.getInstance().mUnReadSwipeableNewsList.get(0).originalIndex);
        assertEquals(6, UserInfo.getInstance().mUnReadSwipeableNewsList.get(5).originalIndex);

        // Reading an article moves it to the read list and marks it in the stored list.
        sendSwipeEvent(UserInfo.getInstance().mUnReadSwipeableNewsList.get(0));
        // The item just read moves from row 0 to row 5, after the five that are still unread.
        assertEquals("Climate summit agrees on new targets", titles(home).get(5));
        // The read mark is also stored in the database under news id "1".
        assertEquals(1, ((BaseApplication) mContext).GetDB().getNews("1").size());

        // A new fetch keeps the read mark.
        HomeActivity again = startHomeAndWaitForNews();
        List<String> titles = titles(again);
        assertEquals(6, titles.size());
        // A second activity fetches again. The read item stays last, and its title keeps the read
        // colour while row 0 keeps the unread colour.
        assertEquals("Local election turnout hits record", titles.get(0));
        assertEquals("Climate summit agrees on new targets", titles.get(5));
        RecyclerView rows = list(again, R.id.rv_news);
        assertEquals(Utils.getReadNewsTitleColor(again),
                ((TextView) rows.getChildAt(5).findViewById(R.id.news_title)).getCurrentTextColor());
        assertEquals(Utils.getUnReadNewsTitleColor(again),
                ((TextView) rows.getChildAt(0).findViewById(R.id.news_title)).getCurrentTextColor());
    }

    @Test
    public void rowsUseTheLayoutOfTheChosenNewsView() {
        // Each pair is a view preference string and the expected image height in dp. A height of 0
        // means that layout has no image view, so findViewById returns null.
        int[][] views = {{R.string.view_title, 0}, {R.string.view_title_picture, 80}, {R.string.view_big_picture_title, 180}};
        for (int[] view : views) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString(mContext.getString(R.string.pref_news_view), mContext.getString(view[0])).commit();
            HomeActivity home = startHomeAndWaitForNews();
            View image = list(home, R.id.rv_news).getChildAt(0).findViewById(R.id.news_image);
            if (view[1] == 0) {
                assertNull(image);
            } else {
                float density = mContext.getResources().getDisplayMetrics().density;
                // Heights are declared in dp and compared in pixels. At density 2, 80 dp becomes
                // 160 px, truncated by the cast.
                assertEquals((int) (view[1] * density), image.getLayoutParams().height);
            }
        }
    }

    @Test
    public void newsImagesAreCachedInMemoryInAnEighthOfTheHeap() throws Exception {
        // memoryCache is a private Glide field, so it is read by reflection to get the configured
        // LRU cache.
        Field memoryCache = Glide.class.getDeclaredField("memoryCache");
        memoryCache.setAccessible(true);
        LruResourceCache cache = (LruResourceCache) memoryCache.get(Glide.get(mContext));
        // The expected size is an eighth of the maximum heap, for example 32 MB for a 256 MB heap.
        // The 8192 delta allows for rounding.
        assertEquals(Runtime.getRuntime().maxMemory() / 8, cache.getMaxSize(), 8192);
    }

    @Test
    public void aRowOpensItsArticleInItsSection() {
        HomeActivity home = startHomeAndWaitForNews();
        // Marks the second unread item, id "102", as read. Row 0 is then item "101" and row 5 is
        // "102".
        sendSwipeEvent(UserInfo.getInstance().mUnReadSwipeableNewsList.get(1));
        RecyclerView rows = list(home, R.id.rv_news);
        rows.getChildAt(0).performClick();
        Intent unread = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), unread.getComponent().getClassName());
        assertEquals("101", ((NewsItem) unread.getSerializableExtra("newsItem")).mNewsId);
        // The section extra tells the article screen whether the item came from the unread or the
        // read part of the list.
        assertEquals(Constants.UNREAD, unread.getStringExtra("section"));
        rows.getChildAt(5).performClick();
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals("102", ((NewsItem) read.getSerializableExtra("newsItem")).mNewsId);
        assertEquals(Constants.READ, read.getStringExtra("section"));
    }

    @Test
    public void sourceChipsFollowTheDisplayOrderAndFilterTheList() {
        HomeActivity home = startHomeAndWaitForNews();
        RecyclerView chips = list(home, R.id.filter_selection_rv);
        // Three source chips in display order. Clicking the third leaves only its single item and
        // gives that chip the highlight colour.
        assertEquals(3, chips.getChildCount());
        assertEquals("BBC News", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals("ESPN", ((TextView) chips.getChildAt(2)).getText().toString());

        chips.getChildAt(2).performClick();
        assertEquals(Collections.singletonList("Late goal wins the derby"), titles(home));
        assertEquals(Utils.getFilterHighlightColor(home), ((TextView) list(home, R.id.filter_selection_rv).getChildAt(2)).getCurrentTextColor());
        // Clearing the filter brings back all six rows, and the no-results view stays hidden.
        home.findViewById(R.id.clear_filter).performClick();
        assertEquals(6, titles(home).size());
        assertEquals(View.GONE, home.findViewById(R.id.no_results_layout).getVisibility());
    }

    @Test
    public void withNoNewsTheNoResultsViewShowsAndRefreshFetchesAgain() throws Exception {
        UserModel account = UserInfo.getInstance().mAccount;
        // The real account is saved, and a blank one makes the first fetch return nothing, so the
        // no-results view shows.
        UserInfo.getInstance().mAccount = new UserModel();
        HomeActivity home = startHomeAndWaitForNews();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_results_layout).getVisibility());

        UserInfo.getInstance().mAccount = account;
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout offers no public call to fire its listener, so the private mListener
        // field is read and onRefresh is called directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        assertEquals(6, titles(home).size());
        assertEquals(View.GONE, home.findViewById(R.id.no_results_layout).getVisibility());
    }

    @Test
    public void comingBackAfterTheNewsChangedReloads() {
        UserModel account = UserInfo.getInstance().mAccount;
        UserInfo.getInstance().mAccount = new UserModel();
        ActivityController<HomeActivity> controller = startHome(new Intent(mContext, HomeActivity.class));
        TestSupport.waitFor(() -> !((SwipeRefreshLayout) controller.get().findViewById(R.id.swipe_refresh)).isRefreshing());
        assertEquals(0, titles(controller.get()).size());
        // While the activity is paused, the account is restored and the changed flag is set. On
        // resume the list reloads and the flag is cleared.
        controller.pause();
        UserInfo.getInstance().mAccount = account;
        UserInfo.getInstance().mIsNewsListChanged = true;
        controller.resume();
        TestSupport.waitFor(() -> !((SwipeRefreshLayout) controller.get().findViewById(R.id.swipe_refresh)).isRefreshing());
        assertEquals(6, titles(controller.get()).size());
        assertFalse(UserInfo.getInstance().mIsNewsListChanged);
    }

    @Test
    public void aNewUserGoesToCategoriesFirst() {
        // The returning_user extra is false, and only create() runs. That is enough for the
        // activity to send a new user to categories with fromSignIn and finish itself.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(mContext, HomeActivity.class).putExtra("returning_user", false)).create().get();
        Intent categories = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), categories.getComponent().getClassName());
        assertTrue(categories.getBooleanExtra("fromSignIn", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theBackgroundFetchIsScheduledOnce() {
        startHomeAndWaitForNews();
        // alarmIntervals lists the repeating alarms aimed at the given receiver. A first start
        // schedules the background fetch.
        assertFalse(TestSupport.alarmIntervals(NewsFetchAlarmReceiver.class).isEmpty());

        // After the alarm is cancelled, a fresh start does not reschedule it, because a stored
        // flag still says scheduling was done.
        NotificationUtil.cancelNewsFetchScheduler(mContext);
        startHomeAndWaitForNews();
        assertTrue(TestSupport.alarmIntervals(NewsFetchAlarmReceiver.class).isEmpty());

        // Clearing that flag in the keyword-info preferences makes the next start schedule the
        // fetch again.
        mContext.getSharedPreferences(mContext.getString(R.string.keyword_info_sp), Context.MODE_PRIVATE).edit()
                .putBoolean(mContext.getString(R.string.is_news_fetch_scheduled), false).commit();
        startHomeAndWaitForNews();
        assertFalse(TestSupport.alarmIntervals(NewsFetchAlarmReceiver.class).isEmpty());
    }

    @Test
    public void aNotificationTapRecordsTheItemAndOpensIt() {
        // The item from the notification carries only its id, "201".
        NewsItem notified = new NewsItem();
        notified.mNewsId = "201";
        Intent intent = new Intent(mContext, HomeActivity.class).putExtra("newsItem", notified)
                .putExtra("section", Constants.UNREAD).putExtra("isLaunchedFromNotification", true);
        HomeActivity home = startHome(intent).get();
        // The tap records the item's id in the read-notification table before the article opens.
        assertEquals(Collections.singletonList("201"), rows(NewsContract.ReadNotificationKeywordEntry.CONTENT_URI, "news_id"));
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(notified, article.getSerializableExtra("newsItem"));
    }

    @Test
    public void addViewsOpenAddSourceAndTheToolbarActionOpensSettings() {
        HomeActivity home = startHomeAndWaitForNews();
        // All three views lead to AddSourceActivity. Each check takes its own started intent, so a
        // missed click fails right away.
        for (int id : new int[]{R.id.layout_add_news_feed, R.id.image_add_news_feed, R.id.add_as_source_text}) {
            home.findViewById(id).performClick();
            assertEquals(AddSourceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The menu callback is called directly with a fake item, so no options menu has to be
        // inflated.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
