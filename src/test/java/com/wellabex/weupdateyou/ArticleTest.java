/*
 * Robolectric tests of ArticleActivity's paged reader and of the WebViewActivity it opens. setUp
 * fills UserInfo's unread list with three items, n1 to n3: only n2 has a keyword, and only n3 has
 * no image. It also records the news id of every local swipe_event broadcast. Each test opens the
 * reader at a list position, then drives arrows, drags, toolbar menus and popups, idling the main
 * looper where posted work must run before asserting.
 */
package com.wellabex.weupdateyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellabex.weupdateyou.activity.ArticleActivity;
import com.wellabex.weupdateyou.activity.WebViewActivity;
import com.wellabex.weupdateyou.doc.Constants;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.util.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private Context mContext;
    /**
     * Ids from swipe_event broadcasts in arrival order. JUnit builds a new test instance per test,
     * so this list starts empty each time.
     */
    private final List<String> mSwiped = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The unread list lives in a singleton, so it is reset before each test to keep items from
        // piling up across tests.
        TestSupport.resetUserInfo();
        mContext = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 3; i++) {
            NewsItem newsItem = new NewsItem();
            newsItem.mNewsId = "n" + i;
            // originalIndex runs from 1 to 3, while the list positions passed to open run from 0
            // to 2.
            newsItem.originalIndex = i;
            newsItem.title = "Title " + i;
            newsItem.description = "Story " + i;
            newsItem.source = "BBC News";
            // Only n2 carries a keyword; the keyword_text and foundKeyword assertions rely on it.
            newsItem.keyword = i == 2 ? "climate" : "";
            newsItem.link = "https://news.example.com/" + i;
            // n3 gets an empty image link, which the no-image layout test depends on.
            newsItem.imgLink = i == 3 ? "" : "https://news.example.com/" + i + ".jpg";
            newsItem.timeText = "2 h ago";
            newsItem.read = "0";
            UserInfo.getInstance().mUnReadSwipeableNewsList.add(newsItem);
        }
        // LocalBroadcastManager delivers asynchronously on the main looper, so tests idle that
        // looper before reading mSwiped.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mSwiped.add(((NewsItem) intent.getSerializableExtra("newsItem")).mNewsId);
            }
        }, new IntentFilter(mContext.getString(R.string.swipe_event)));
    }

    /**
     * index is a list position from 0 to 2. The item itself and the UNREAD section go in as
     * extras, and setup() then creates, starts and resumes the activity.
     */
    private ArticleActivity open(int index) {
        Intent intent = new Intent(mContext, ArticleActivity.class)
                .putExtra("newsItem", UserInfo.getInstance().mUnReadSwipeableNewsList.get(index))
                .putExtra("section", Constants.UNREAD);
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Finds the page the pager marks as visible through getUserVisibleHint, and fails the test if
     * none is marked.
     */
    private static View page(ArticleActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String title(ArticleActivity activity) {
        return ((TextView) page(activity).findViewById(R.id.news_title)).getText().toString();
    }

    /**
     * The toolbar lives inside each page, so the visible page's menu is used.
     * performIdentifierAction runs the item as if it were tapped.
     */
    private static void clickMenu(ArticleActivity activity, int id) {
        ((Toolbar) page(activity).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Calls only onInterceptTouchEvent, with a down and a move at y 100. From 500 to 400 is a
     * leftward drag toward the next page, and from 100 to 200 is a rightward drag toward the
     * previous one.
     */
    private static void drag(CustomViewPager pager, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
    }

    @Test
    public void opensOnTheChosenItemAndBroadcastsItsFirstViewOnce() {
        // List position 1 is n2, so "Title 2" and the "climate" keyword are expected.
        ArticleActivity activity = open(1);
        assertEquals("Title 2", title(activity));
        assertEquals("climate", ((TextView) page(activity).findViewById(R.id.keyword_text)).getText().toString());
        // The ad network stand-in never fills the slot.
        assertEquals(0, ((ViewGroup) page(activity).findViewById(R.id.ad_container)).getChildCount());
        CustomViewPager pager = activity.findViewById(R.id.viewPager);
        // A one-pixel scroll there and back produces extra scroll callbacks, yet exactly one
        // broadcast naming n2 must arrive.
        pager.scrollBy(1, 0);
        pager.scrollBy(-1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mSwiped.size());
        assertEquals("n2", mSwiped.get(0));
    }

    @Test
    public void arrowsPageAndCloseAtEitherEnd() {
        ArticleActivity activity = open(1);
        // From the middle item, the right arrow moves to the last item, a second tap finishes the
        // reader, and the left arrow on the first item also finishes it.
        page(activity).findViewById(R.id.image_right_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Title 3", title(activity));
        page(activity).findViewById(R.id.image_right_arrow).performClick();
        assertTrue(activity.isFinishing());

        ArticleActivity first = open(0);
        page(first).findViewById(R.id.image_left_arrow).performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void swipingPastEitherEndCloses() {
        // A leftward drag on the last page and a rightward drag on the first both finish the
        // reader. The same leftward drag on the middle page must not.
        ArticleActivity last = open(2);
        drag(last.findViewById(R.id.viewPager), 500, 400);
        assertTrue(last.isFinishing());

        ArticleActivity first = open(0);
        drag(first.findViewById(R.id.viewPager), 100, 200);
        assertTrue(first.isFinishing());

        ArticleActivity middle = open(1);
        drag(middle.findViewById(R.id.viewPager), 500, 400);
        assertFalse(middle.isFinishing());
    }

    @Test
    public void shareSendsTitleAndLink() {
        ArticleActivity activity = open(0);
        clickMenu(activity, R.id.action_share);
        // The share intent is wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Title and link are joined by a single newline.
        assertEquals("Title 1\nhttps://news.example.com/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the More menu and taps its item at that position. */
    private static void clickMoreItem(ArticleActivity activity, int position) {
        clickMenu(activity, R.id.action_more);
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view may be the ListView itself or a container holding it as its
        // first child; both cases are handled.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // The adapter builds the row view so the click carries a real view, with the position
        // reused as the id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    @Test
    public void theMoreMenuCopiesTheLinkAndOpensTheBrowser() {
        ArticleActivity activity = open(0);
        // Position 0 copies the link and shows a toast, and position 1 opens it in a browser.
        clickMoreItem(activity, 0);
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://news.example.com/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(mContext.getString(R.string.copy_url_toast), ShadowToast.getTextOfLatestToast());

        clickMoreItem(activity, 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example.com/1", browser.getDataString());
    }

    @Test
    public void readMoreOpensTheWebPageAndClosesTheReader() {
        ArticleActivity activity = open(1);
        page(activity).findViewById(R.id.read_more_btn).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Title 2", web.getStringExtra("newsTitle"));
        assertEquals("https://news.example.com/2", web.getStringExtra("newsLink"));
        assertEquals("climate", web.getStringExtra("foundKeyword"));
        // The reader finishes itself once the web page activity is started.
        assertTrue(activity.isFinishing());

        // The web view activity is built from the reader's own intent, so its extras drive the
        // toolbar title and the loaded link.
        WebViewActivity webView = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("Title 2", ((TextView) webView.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("https://news.example.com/2", shadowOf((WebView) webView.findViewById(R.id.webview)).getLastLoadedUrl());
        webView.onBackPressed();
        assertTrue(webView.isFinishing());
    }

    @Test
    public void anItemWithoutAnImageUsesTheNoImageLayout() {
        ArticleActivity activity = open(2);
        // n3 has no image link, so its page has no news_image view and its toolbar shows the
        // generic article title.
        assertNull(page(activity).findViewById(R.id.news_image));
        assertEquals(mContext.getString(R.string.article),
                ((TextView) page(activity).findViewById(R.id.toolbar_title)).getText().toString());
        // n1 does have an image, so its reader contains the news_image view.
        assertNotNull(open(0).findViewById(R.id.news_image));
    }
}
