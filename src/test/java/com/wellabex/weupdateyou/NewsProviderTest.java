/*
 * Tests the app's content provider through a ContentResolver. Rows go in with insert, bulkInsert
 * and update, and come back through TestSupport.rows, which joins the named columns of each row
 * with "|", as in "climate|BBC News|1". The tests cover the joined queries over feeds, keywords,
 * notification settings and display orders, and how display orders are assigned and shifted. They
 * also cover deletes by feed id and by row id, the simpler time, web content and read-notification
 * tables, and refused URIs. insertTwoFeeds gives feed 1 two keywords and feed 2 one.
 */
package com.wellabex.weupdateyou;

import static com.wellabex.weupdateyou.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.wellabex.weupdateyou.provider.NewsContract;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsProviderTest {

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Reads the arguments as key, value pairs, so an odd count would throw
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static ContentValues cv(String... keysAndValues) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            cv.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return cv;
    }

    private void insertTwoFeeds() {
        // bulkInsert returns the number of rows stored, which the test checks against the array
        // length.
        assertEquals(2, mResolver.bulkInsert(NewsContract.NewsFeedEntry.CONTENT_URI, new ContentValues[]{
                cv("feed_id", "1", "title", "BBC News"), cv("feed_id", "2", "title", "ESPN")}));
        assertEquals(3, mResolver.bulkInsert(NewsContract.KeywordEntry.CONTENT_URI, new ContentValues[]{
                cv("feed_id", "1", "source", "BBC News", "keyword", "climate"),
                cv("feed_id", "1", "source", "BBC News", "keyword", "election"),
                cv("feed_id", "2", "source", "ESPN", "keyword", "derby")}));
    }

    @Test
    public void joinsMatchFeedsKeywordsNotificationsAndOrders() {
        insertTwoFeeds();
        // One row per feed, however many keywords it has.
        assertEquals(Arrays.asList("1", "2"), rows(Uri.withAppendedPath(NewsContract.NewsFeedEntry.CONTENT_URI, "keyword"),
                "news_feed.feed_id"));

        // Inner join: only keywords with a notification row of the same feed and keyword.
        mResolver.bulkInsert(NewsContract.KeywordNotificationEntry.CONTENT_URI, new ContentValues[]{
                cv("feed_id", "1", "keyword", "climate"), cv("feed_id", "2", "keyword", "climate")});
        // Feed 2 has no "climate" keyword row, so only feed 1's pair joins. notification_enabled
        // was never inserted yet reads 1, so that column defaults to 1.
        assertEquals(Collections.singletonList("climate|BBC News|1"), rows(NewsContract.KeywordNotificationEntry.CONTENT_URI,
                "keyword_notification.keyword", "source", "notification_enabled"));
        // The "feed/1" path limits the join to feed 1's keywords.
        assertEquals(Collections.singletonList("climate"), rows(Uri.withAppendedPath(
                NewsContract.KeywordNotificationEntry.CONTENT_URI, "feed/1"), "keyword_info.keyword"));

        // Left joins: keyword orders match case-insensitively, a keyword without one gets null.
        mResolver.insert(NewsContract.KeywordDisplayOrderEntry.CONTENT_URI,
                cv("feed_id", "1", "keyword", "CLIMATE", "display_order", "4"));
        assertEquals(Arrays.asList("climate|4", "election|null", "derby|null"), rows(
                NewsContract.KeywordDisplayOrderEntry.CONTENT_URI, "keyword_info.keyword", "display_order"));
        // The source is given no display_order and the table is empty, so it gets 1.
        mResolver.bulkInsert(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, new ContentValues[]{
                cv("feed_id", "2", "source", "ESPN")});
        // The join gives one row per keyword, so the source with two keywords appears twice and
        // neither copy has an order.
        assertEquals(Arrays.asList("BBC News|null", "BBC News|null", "ESPN|1"), rows(
                NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, "keyword_info.source", "display_order"));
    }

    @Test
    public void sourcesAreAppendedAfterTheHighestDisplayOrder() {
        // Sources inserted without an order are numbered from 1 in the order given, here 1 and 2.
        assertEquals(2, mResolver.bulkInsert(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, new ContentValues[]{
                cv("source", "BBC News", "feed_id", "1"), cv("source", "ESPN", "feed_id", "2")}));
        // An explicit order is kept as given, so the next appended source gets 7 + 1 = 8.
        mResolver.insert(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI,
                cv("source", "Reuters", "feed_id", "3", "display_order", "7"));
        mResolver.bulkInsert(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, new ContentValues[]{
                cv("source", "The Verge", "feed_id", "4")});
        insertTwoFeeds();
        // Gives feed 4 a keyword row so its source shows up in the joined query below.
        mResolver.bulkInsert(NewsContract.KeywordEntry.CONTENT_URI, new ContentValues[]{
                cv("feed_id", "4", "source", "The Verge", "keyword", "")});
        // containsAll is used because the test does not depend on the row order of the join.
        assertTrue(rows(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, "keyword_info.source", "display_order")
                .containsAll(Arrays.asList("BBC News|1", "ESPN|2", "The Verge|8")));
    }

    @Test
    public void otherDisplayOrdersShiftBySignedOffset() {
        // Seeds orders 1 to 3 for keywords k1 to k3 and sources s1 to s3, one feed id each.
        for (String order : new String[]{"1", "2", "3"}) {
            mResolver.insert(NewsContract.KeywordDisplayOrderEntry.CONTENT_URI,
                    cv("feed_id", order, "keyword", "k" + order, "display_order", order));
            mResolver.insert(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI,
                    cv("feed_id", order, "source", "s" + order, "display_order", order));
        }
        // On the "other" path, updateDisplayOrder is a signed offset added to each matching row,
        // and spaces around it are accepted. Keywords above 1 shift down: k2 goes from 2 to 1 and
        // k3 from 3 to 2.
        mResolver.update(Uri.withAppendedPath(NewsContract.KeywordDisplayOrderEntry.CONTENT_URI, "other"),
                cv("updateDisplayOrder", " - 1 "), "display_order > ?", new String[]{"1"});
        // Sources below 3 shift up by 2: s1 goes from 1 to 3 and s2 from 2 to 4, while s3 stays 3.
        mResolver.update(Uri.withAppendedPath(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, "other"),
                cv("updateDisplayOrder", "+2"), "display_order < ?", new String[]{"3"});
        // Feed and keyword rows are added so the shifted orders can be read through the joined
        // queries.
        insertTwoFeeds();
        mResolver.bulkInsert(NewsContract.KeywordEntry.CONTENT_URI, new ContentValues[]{
                cv("feed_id", "2", "source", "s2", "keyword", "k2"), cv("feed_id", "3", "source", "s3", "keyword", "k3")});
        assertTrue(rows(NewsContract.KeywordDisplayOrderEntry.CONTENT_URI, "keyword_info.keyword", "display_order")
                .containsAll(Arrays.asList("k2|1", "k3|2")));
        assertTrue(rows(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, "keyword_info.source", "display_order")
                .containsAll(Arrays.asList("s2|4", "s3|3")));
        // The offset is parsed as an integer, so "1.5" throws NumberFormatException out of update.
        try {
            mResolver.update(Uri.withAppendedPath(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, "other"),
                    cv("updateDisplayOrder", "1.5"), "display_order > ?", new String[]{"0"});
            fail("a fractional offset is refused");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void deletesByFeedAndIdReportTheirRows() {
        insertTwoFeeds();
        // Deleting by feed id removes both keyword rows of feed 1 and returns that count.
        assertEquals(2, mResolver.delete(NewsContract.KeywordEntry.buildKeywordWithFeedIdUri("1"), null, null));
        // Only feed 2's keyword is left. Its _id is appended to the URI to delete it by row id.
        String derbyId = rows(NewsContract.KeywordEntry.CONTENT_URI, "_id").get(0);
        assertEquals(1, mResolver.delete(Uri.withAppendedPath(NewsContract.KeywordEntry.CONTENT_URI, derbyId), null, null));
        assertEquals(Collections.emptyList(), rows(NewsContract.KeywordEntry.CONTENT_URI, "keyword"));

        mResolver.insert(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, cv("feed_id", "1", "source", "BBC News", "display_order", "1"));
        mResolver.insert(NewsContract.KeywordDisplayOrderEntry.CONTENT_URI, cv("feed_id", "1", "keyword", "climate", "display_order", "1"));
        // Both display-order tables delete by the feed id in the URI and report one row each.
        assertEquals(1, mResolver.delete(NewsContract.SourcesDisplayOrderEntry.buildSourcesDisplayWithFeedIdUri("1"), null, null));
        assertEquals(1, mResolver.delete(NewsContract.KeywordDisplayOrderEntry.buildKeywordDisplayWithFeedIdUri("1"), null, null));
        // The feed table is always cleared whole.
        assertEquals(2, mResolver.delete(NewsContract.NewsFeedEntry.CONTENT_URI, "feed_id = ?", new String[]{"1"}));
    }

    @Test
    public void timesWebContentAndReadNotificationsAreStored() {
        // The returned URI ends with the new row's id, which the selections below use.
        Uri timeUri = mResolver.insert(NewsContract.NotificationTimeEntry.CONTENT_URI, cv("hour", "9", "minute", "30"));
        String id = timeUri.getLastPathSegment();
        // Only the hour changes, and the stored minute 30 is kept.
        mResolver.update(NewsContract.NotificationTimeEntry.CONTENT_URI, cv("hour", "10"), "_id = ?", new String[]{id});
        assertEquals(Collections.singletonList("10|30"), rows(NewsContract.NotificationTimeEntry.CONTENT_URI, "hour", "minute"));
        // With a null selection, every row is updated. There is one row, so the count is 1.
        assertEquals(1, mResolver.update(NewsContract.NotificationTimeEntry.CONTENT_URI, cv("minute", "45"), null, null));
        assertEquals(Collections.singletonList("10|45"), rows(NewsContract.NotificationTimeEntry.CONTENT_URI, "hour", "minute"));
        assertEquals(1, mResolver.delete(NewsContract.NotificationTimeEntry.CONTENT_URI, "_id = ?", new String[]{id}));

        // Web content is keyed by its "id" column, and appending "7" to the URI reads that row
        // back.
        mResolver.insert(NewsContract.WebviewContentEntry.CONTENT_URI, cv("id", "7", "content", "<p>page</p>"));
        assertEquals(Collections.singletonList("<p>page</p>"), rows(Uri.withAppendedPath(
                NewsContract.WebviewContentEntry.CONTENT_URI, "7"), "content"));

        assertEquals(1, mResolver.bulkInsert(NewsContract.ReadNotificationKeywordEntry.CONTENT_URI,
                new ContentValues[]{cv("news_id", "101")}));
        assertEquals(Collections.singletonList("101"), rows(NewsContract.ReadNotificationKeywordEntry.CONTENT_URI, "news_id"));
    }

    @Test
    public void unknownUrisAreRefused() {
        // The provider accepts this URI for neither query nor delete, and throws
        // UnsupportedOperationException.
        Uri unknown = Uri.parse("content://com.wellabex.weupdateyou/keywordDisplayOrder/feed/abc");
        try {
            mResolver.query(unknown, null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // The feed table takes bulkInsert, as insertTwoFeeds shows, but single insert is
            // refused.
            mResolver.insert(NewsContract.NewsFeedEntry.CONTENT_URI, cv("feed_id", "1"));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            mResolver.delete(unknown, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
