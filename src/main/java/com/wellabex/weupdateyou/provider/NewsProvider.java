/*
 * Exposes the app's SQLite tables to other components as a content provider under the
 * com.wellabex.weupdateyou authority. Each query, insert, bulkInsert, update and delete call first
 * maps its uri to an integer code with one static UriMatcher. It then switches on that code to
 * pick a table, a prebuilt join or a private helper; a code the method does not handle throws
 * UnsupportedOperationException, except in bulkInsert, which defers to the base class. Delete and
 * update notify the request uri after each call, some insert paths notify the affected content
 * uris, and query registers every cursor on its uri so observers reload. The display-order helpers
 * compute or shift display_order values with raw SQL.
 */
package com.wellabex.weupdateyou.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Arrays;

public class NewsProvider extends ContentProvider {

    /**
     * Codes returned by sUriMatcher.match; a uri matching none of the patterns yields
     * UriMatcher.NO_MATCH and lands in each switch's default branch.
     */
    static final int NEWS_FEED_WITH_KEYWORD = 100;
    static final int WEBVIEW_CONTENT = 101;
    static final int WEBVIEW_CONTENT_WITH_ID = 102;
    static final int KEYWORD = 103;
    static final int KEYWORD_WITH_FEED_ID = 104;
    static final int KEYWORD_WITH_ID = 105;
    static final int READ_NOTIFICATION = 106;
    static final int NEWS_FEED = 107;
    static final int KEYWORD_DISPLAY_ORDER = 108;
    static final int SOURCES_DISPLAY_ORDER = 109;
    static final int KEYWORD_DISPLAY_ORDER_WITH_FEED_ID = 110;
    static final int SOURCES_DISPLAY_ORDER_WITH_FEED_ID = 111;
    /**
     * The two OTHERS codes are handled only by update, where they shift display_order by an offset
     * instead of setting it.
     */
    static final int KEYWORD_DISPLAY_ORDER_OTHERS = 112;
    static final int SOURCES_DISPLAY_ORDER_OTHERS = 113;
    static final int KEYWORD_NOTIFICATION = 114;
    static final int KEYWORD_NOTIFICATION_FEED_ID = 115;
    static final int SOURCE_SUGGESTION = 116;
    static final int NOTIFICATION_TIME = 117;

    /**
     * Built while the class loads; buildUriMatcher touches none of the query builders, so it does
     * not depend on the static block below having run.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    private static final String TAG = NewsProvider.class.getSimpleName();
    /**
     * Each builder holds only a fixed join string and is shared by every provider call; the
     * select, group and sort parts are supplied per query.
     */
    private static final SQLiteQueryBuilder sNewsFeedQueryBuilder;
    private static final SQLiteQueryBuilder sKeywordNotificationBuilder;
    private static final SQLiteQueryBuilder sKeywordDisplayOrderBuilder;
    private static final SQLiteQueryBuilder sSourcesDisplayOrderBuilder;

    static{
        sNewsFeedQueryBuilder = new SQLiteQueryBuilder();
        // An inner join repeats a news_feed row once for each keyword_info row with the same
        // feed_id and drops news rows with none, which is why the NEWS_FEED_WITH_KEYWORD query
        // groups by feed_id.
        sNewsFeedQueryBuilder.setTables(
                "news_feed INNER JOIN keyword_info ON news_feed.feed_id = keyword_info.feed_id"
        );

        sKeywordNotificationBuilder = new SQLiteQueryBuilder();
        // Rows pair only when both feed_id and keyword agree; a keyword_info row with no
        // notification row, or the reverse, is left out of the result.
        sKeywordNotificationBuilder.setTables(
                "keyword_info INNER JOIN keyword_notification"
                        + " ON keyword_info.feed_id = keyword_notification.feed_id"
                        + " AND keyword_info.keyword = keyword_notification.keyword"
        );

        sKeywordDisplayOrderBuilder = new SQLiteQueryBuilder();
        // The left outer join keeps every keyword_info row, with null display-order columns when
        // no row matches; LOWER on both sides lets "News" and "news" pair up.
        sKeywordDisplayOrderBuilder.setTables(
                "keyword_info LEFT OUTER JOIN keyword_display_order"
                        + " ON keyword_info.feed_id = keyword_display_order.feed_id"
                        + " AND LOWER(keyword_info.keyword) = LOWER(keyword_display_order.keyword)"
        );

        sSourcesDisplayOrderBuilder = new SQLiteQueryBuilder();
        // Sources are paired on exact text, unlike the keyword join above, and unmatched
        // keyword_info rows still appear with null display-order columns.
        sSourcesDisplayOrderBuilder.setTables(
                "keyword_info LEFT OUTER JOIN sources_display_order"
                        + " ON keyword_info.feed_id = sources_display_order.feed_id"
                        + " AND keyword_info.source = sources_display_order.source"
        );
    }

    /**
     * Assigned in onCreate and used by every other method to open the database.
     */
    private DBHelper mDbHelper;

    /**
     * In these patterns "#" matches one all-digit path segment and "*" matches any text in one
     * segment. Patterns with different segment counts never compete, so "keyword/12" gives
     * KEYWORD_WITH_ID while "keyword/feed/abc" gives KEYWORD_WITH_FEED_ID, and
     * "keywordDisplayOrder/other" cannot be mistaken for the "/feed/#" form.
     */
    static UriMatcher buildUriMatcher(){
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.wellabex.weupdateyou", "newsFeed", NEWS_FEED);
        matcher.addURI("com.wellabex.weupdateyou", "newsFeed/keyword", NEWS_FEED_WITH_KEYWORD);
        matcher.addURI("com.wellabex.weupdateyou", "webviewContent", WEBVIEW_CONTENT);
        matcher.addURI("com.wellabex.weupdateyou", "webviewContent/*", WEBVIEW_CONTENT_WITH_ID);
        matcher.addURI("com.wellabex.weupdateyou", "keyword", KEYWORD);
        matcher.addURI("com.wellabex.weupdateyou", "keyword/#", KEYWORD_WITH_ID);
        matcher.addURI("com.wellabex.weupdateyou", "keyword/feed/*", KEYWORD_WITH_FEED_ID);
        matcher.addURI("com.wellabex.weupdateyou", "readNotification", READ_NOTIFICATION);
        matcher.addURI("com.wellabex.weupdateyou", "keywordDisplayOrder", KEYWORD_DISPLAY_ORDER);
        matcher.addURI("com.wellabex.weupdateyou", "sourcesDisplayOrder", SOURCES_DISPLAY_ORDER);
        // The display-order feed paths use "#", so their feed id must be digits, whereas the
        // keyword and keywordNotification feed paths use "*" and accept any text.
        matcher.addURI("com.wellabex.weupdateyou", "keywordDisplayOrder/feed/#",
                KEYWORD_DISPLAY_ORDER_WITH_FEED_ID);
        matcher.addURI("com.wellabex.weupdateyou", "sourcesDisplayOrder/feed/#",
                SOURCES_DISPLAY_ORDER_WITH_FEED_ID);
        matcher.addURI("com.wellabex.weupdateyou", "keywordDisplayOrder/other",
                KEYWORD_DISPLAY_ORDER_OTHERS);
        matcher.addURI("com.wellabex.weupdateyou", "sourcesDisplayOrder/other",
                SOURCES_DISPLAY_ORDER_OTHERS);
        matcher.addURI("com.wellabex.weupdateyou", "keywordNotification",
                KEYWORD_NOTIFICATION);
        matcher.addURI("com.wellabex.weupdateyou", "keywordNotification/feed/*",
                KEYWORD_NOTIFICATION_FEED_ID);
        matcher.addURI("com.wellabex.weupdateyou", "sourceSuggestion", SOURCE_SUGGESTION);
        matcher.addURI("com.wellabex.weupdateyou", "notificationTime", NOTIFICATION_TIME);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper and reports success; each CRUD method asks it for a database
        // when needed.
        mDbHelper = new DBHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The match code decides which table or join is read; the log line records it for each
        // query.
        int match = sUriMatcher.match(uri);
        Log.i(TAG, "query: match " + match);

        SQLiteDatabase readableDatabase = mDbHelper.getReadableDatabase();

        Cursor retCursor;
        switch (match) {
            case NEWS_FEED_WITH_KEYWORD:
                // Grouping on news_feed.feed_id collapses the repeated rows the keyword join
                // produces into one per feed; the column is qualified because both joined tables
                // have a feed_id column.
                retCursor = sNewsFeedQueryBuilder.query(readableDatabase, projection, selection, selectionArgs,
                        "news_feed.feed_id", null, sortOrder);
                break;
            case WEBVIEW_CONTENT_WITH_ID:
                // The caller's selection and selectionArgs are ignored here; only the id taken
                // from the uri filters the rows, bound as an argument.
                String id = NewsContract.WebviewContentEntry.getIdFromUri(uri);
                retCursor = readableDatabase.query("webview_content", projection,
                        "id = ?", new String[]{id}, null, null, sortOrder);
                break;
            case KEYWORD:
                retCursor = readableDatabase.query("keyword_info", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            case KEYWORD_WITH_FEED_ID:
                // The helper builds its own filter from the uri's feed id, so the caller's
                // selection is not used.
                retCursor = getKeywordByFeedId(uri, projection, sortOrder);
                break;
            case READ_NOTIFICATION:
                retCursor = readableDatabase.query("read_notification_keyword", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            case NEWS_FEED:
                retCursor = readableDatabase.query("news_feed", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            case KEYWORD_DISPLAY_ORDER:
                retCursor = sKeywordDisplayOrderBuilder.query(readableDatabase, projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SOURCES_DISPLAY_ORDER:
                retCursor = sSourcesDisplayOrderBuilder.query(readableDatabase, projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case KEYWORD_NOTIFICATION:
                retCursor = sKeywordNotificationBuilder.query(readableDatabase, projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case KEYWORD_NOTIFICATION_FEED_ID:
                String feedId = NewsContract.KeywordNotificationEntry.getFeedIdFromUri(uri);
                // The filter names keyword_info.feed_id because keyword_notification also has a
                // feed_id column and an unqualified name would be ambiguous in the join.
                retCursor = sKeywordNotificationBuilder.query(readableDatabase, projection,
                        "keyword_info.feed_id = ? ", new String[]{feedId},
                        null, null, sortOrder);
                break;
            case SOURCE_SUGGESTION:
                retCursor = readableDatabase.query("source_suggestion",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case NOTIFICATION_TIME:
                retCursor = readableDatabase.query("notification_time",
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                // A uri without a query branch, including the OTHERS, WEBVIEW_CONTENT and
                // display-order feed paths, fails here before any cursor is made.
                throw new UnsupportedOperationException("Unknown uri "+uri);
        }

        // Registering the request uri lets this cursor's observers learn of later notifyChange
        // calls on that uri.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);

        return retCursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        // Each insert branch declares its own _id inside braces so the name can repeat across
        // cases.
        SQLiteDatabase writableDatabase = mDbHelper.getWritableDatabase();
        Uri returnUri;

        switch (sUriMatcher.match(uri)){
            case WEBVIEW_CONTENT:
            {
                // SQLiteDatabase.insert returns -1 when the row cannot be written; any id not
                // above zero is turned into an SQLException, so a uri is returned only for a
                // stored row.
                long _id = writableDatabase.insert("webview_content", null, contentValues);
                if (_id > 0)
                    returnUri = NewsContract.WebviewContentEntry.buildWebviewContentUri(_id);
                else
                    throw new SQLException("Failed to insert row into "+uri);
                break;
            }
            case KEYWORD_DISPLAY_ORDER:
            {
                long _id = writableDatabase.insert("keyword_display_order", null,
                        contentValues);
                if (_id > 0) {
                    returnUri = NewsContract.KeywordDisplayOrderEntry.buildKeywordDisplayUri(_id);
                    // The table's content uri is notified so cursors registered on it re-query and
                    // pick up the new order row.
                    getContext().getContentResolver().notifyChange(NewsContract.KeywordDisplayOrderEntry.CONTENT_URI,
                            null);
                }
                else
                    throw new SQLException("Failed to insert row into "+uri);
                break;
            }
            case SOURCES_DISPLAY_ORDER:
            {
                long _id = writableDatabase.insert("sources_display_order", null,
                        contentValues);
                if (_id > 0) {
                    returnUri = NewsContract.SourcesDisplayOrderEntry.buildSourcesDisplayUri(_id);
                    getContext().getContentResolver().notifyChange(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI,
                            null);
                }
                else
                    throw new SQLException("Failed to insert row into "+uri);
                break;
            }
            case NOTIFICATION_TIME:
            {
                long _id = writableDatabase.insert("notification_time", null,
                        contentValues);
                if (_id > 0) {
                    returnUri = NewsContract.NotificationTimeEntry.buildNotificationTimeUri(_id);
                    // Notifying the notification_time content uri refreshes any cursor opened on
                    // it through query.
                    getContext().getContentResolver().notifyChange(NewsContract.NotificationTimeEntry.CONTENT_URI,
                            null);
                }
                else
                    throw new SQLException("Failed to insert row into "+uri);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri "+uri);
        }

        return returnUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The returned database is not kept; each helper called below fetches its own.
        mDbHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int returnCount = 0;

        Log.i(TAG, "bulkInsert: match " + match);

        switch (match) {
            case NEWS_FEED:
                returnCount = insertNewsFeed(values);
                // After the bulk write, observers of the request uri are told once, not once per
                // row.
                getContext().getContentResolver()
                        .notifyChange(uri, null);
                break;
            case KEYWORD:
                returnCount = insertKeywords(values);
                getContext().getContentResolver()
                        .notifyChange(uri, null);
                // New keyword rows appear in both display-order joins, so cursors on those two
                // content uris are notified as well.
                getContext().getContentResolver()
                        .notifyChange(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, null);
                getContext().getContentResolver()
                        .notifyChange(NewsContract.KeywordDisplayOrderEntry.CONTENT_URI, null);
                break;
            case SOURCES_DISPLAY_ORDER:
                // These four branches return the count without calling notifyChange.
                returnCount = insertSourceList(values);
                break;
            case KEYWORD_NOTIFICATION:
                returnCount = insertKeywordNotification(values);
                break;
            case READ_NOTIFICATION:
                returnCount = insertNotificationReadList(values);
                break;
            case SOURCE_SUGGESTION:
                returnCount = insertSourceSuggestion(values);
                break;

            default:
                // The base implementation calls insert once per value, so an unmatched uri reaches
                // insert's default branch and throws, while a code insert handles, such as
                // WEBVIEW_CONTENT, is stored row by row.
                returnCount = super.bulkInsert(uri, values);
                break;
        }

        return returnCount;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsDeleted = 0;

        switch (match){
            case NEWS_FEED:
                // A null where clause removes every row; for this code and the other whole-table
                // cases the caller's where and whereArgs are ignored.
                rowsDeleted = database.delete("news_feed", null, null);
                break;
            case KEYWORD_WITH_ID:
                rowsDeleted = deleteKeywordWithId(uri);
                break;
            case KEYWORD:
                rowsDeleted = database.delete("keyword_info", null, null);
                break;
            case KEYWORD_WITH_FEED_ID:
                // Only rows whose feed_id equals the feed id taken from the uri are removed, bound
                // as an argument.
                rowsDeleted = database.delete("keyword_info",
                        "feed_id=?",
                        new String[]{NewsContract.KeywordEntry.getFeedIdFromUri(uri)});
                break;
            case WEBVIEW_CONTENT:
                rowsDeleted = database.delete("webview_content", null, null);
                break;
            case READ_NOTIFICATION:
                rowsDeleted = database.delete("read_notification_keyword",
                        null, null);
                break;
            case KEYWORD_DISPLAY_ORDER_WITH_FEED_ID:
                rowsDeleted = database.delete("keyword_display_order",
                        "feed_id=?",
                        new String[]{NewsContract.KeywordDisplayOrderEntry.getFeedIdFromUri(uri)});
                break;
            case KEYWORD_DISPLAY_ORDER:
                // The caller's where and whereArgs pass straight through; a null where empties the
                // table.
                rowsDeleted = database.delete("keyword_display_order",
                        where, whereArgs);
                break;
            case SOURCES_DISPLAY_ORDER_WITH_FEED_ID:
                rowsDeleted = database.delete("sources_display_order",
                        "feed_id=?",
                        new String[]{NewsContract.SourcesDisplayOrderEntry.getFeedIdFromUri(uri)});
                break;
            case SOURCES_DISPLAY_ORDER:
                rowsDeleted = database.delete("sources_display_order",
                        where, whereArgs);
                break;
            case KEYWORD_NOTIFICATION:
                rowsDeleted = database.delete("keyword_notification",
                        where, whereArgs);
                break;
            case SOURCE_SUGGESTION:
                rowsDeleted = database.delete("source_suggestion",
                        where, whereArgs);
                break;
            case NOTIFICATION_TIME:
                rowsDeleted = database.delete("notification_time",
                        where, whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri "+uri);
        }

        // Observers of the request uri are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String where, String[] whereArgs) {
        SQLiteDatabase writableDatabase = mDbHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsUpdated = 0;

        Log.i(TAG, "update: match " + match);
        Log.i(TAG, "update: cv" + contentValues);
        Log.i(TAG, "update: where " + where);
        Log.i(TAG, "update: whereArgs " + Arrays.toString(whereArgs));


        switch (match) {
            case KEYWORD:
                // These plain branches hand the caller's values and filter to
                // SQLiteDatabase.update unchanged and return its row count.
                rowsUpdated = writableDatabase.update(
                        "keyword_info", contentValues,
                        where, whereArgs);
                break;
            case KEYWORD_DISPLAY_ORDER:
                rowsUpdated = writableDatabase.update(
                        "keyword_display_order", contentValues,
                        where, whereArgs);
                break;
            case KEYWORD_DISPLAY_ORDER_OTHERS:
                // The OTHERS codes go to helpers that add a signed offset to display_order rather
                // than setting a fixed value.
                rowsUpdated = updateOtherKeywordDisplayOrder(contentValues, where, whereArgs);
                break;
            case SOURCES_DISPLAY_ORDER:
                rowsUpdated = writableDatabase.update(
                        "sources_display_order", contentValues,
                        where, whereArgs);
                break;
            case SOURCES_DISPLAY_ORDER_OTHERS:
                rowsUpdated = updateOtherSourcesDisplayOrder(contentValues, where, whereArgs);
                break;
            case KEYWORD_NOTIFICATION:
                rowsUpdated = writableDatabase.update(
                        "keyword_notification", contentValues,
                        where, whereArgs);
                break;
            case NOTIFICATION_TIME:
                rowsUpdated = writableDatabase.update(
                        "notification_time", contentValues,
                        where, whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri "+uri);
        }

        // Observers of the request uri are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    private int insertNewsFeed(ContentValues[] values){
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // All rows go in one transaction. insert returns -1 for a row it cannot write instead of
        // throwing, so that row is skipped and not counted while the rest still commit; five
        // values with one failure return 4.
        database.beginTransaction();
        int returnCount = 0;
        try{
            for (ContentValues cv:values){
                long _id = database.insert("news_feed", null, cv);
                if (_id != -1)
                    returnCount++;
            }
            // Reached only if the loop finishes; an exception thrown inside it skips this, so
            // endTransaction rolls back every row of the batch.
            database.setTransactionSuccessful();
        }finally {
            // Runs on both paths, committing when marked successful and rolling back otherwise.
            database.endTransaction();
        }

        return returnCount;
    }

    private int insertKeywords(ContentValues[] values){
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // Same one-transaction pattern as insertNewsFeed: failed rows are counted out, and an
        // exception rolls back the whole batch.
        database.beginTransaction();
        int returnCount = 0;
        try{
            for (ContentValues cv:values){
                long _id = database.insert("keyword_info", null, cv);
                    if (_id != -1)
                        returnCount++;
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }

        return returnCount;
    }

    private int insertKeywordNotification(ContentValues[] values){
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // Rows go into keyword_notification in one transaction; the return counts only rows whose
        // insert did not return -1.
        database.beginTransaction();
        int returnCount = 0;
        try{
            for (ContentValues cv:values){
                long _id = database.insert("keyword_notification",
                        null, cv);
                if (_id != -1)
                    returnCount++;
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }

        return returnCount;
    }

    private int insertNotificationReadList(ContentValues[] values){
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // read_notification_keyword rows are written in one transaction, with the same counting as
        // the other bulk helpers.
        database.beginTransaction();
        int returnCount = 0;
        try{
            for (ContentValues cv:values){
                long _id = database.insert("read_notification_keyword",
                        null, cv);
                if (_id != -1)
                    returnCount++;
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }

        return returnCount;
    }

    /**
     * Reads keyword_info filtered by the feed id in the uri; the caller's projection and sort
     * order are kept but its selection is replaced.
     */
    private Cursor getKeywordByFeedId(Uri uri, String[] projection, String sortOrder){
        String feedId = NewsContract.KeywordEntry.getFeedIdFromUri(uri);
        SQLiteDatabase readableDatabase = mDbHelper.getReadableDatabase();
        return readableDatabase.query("keyword_info", projection,
                "feed_id = ? ", new String[]{feedId}, null, null,
                sortOrder);
    }

    private int deleteKeywordWithId(Uri uri){
        // If the id text is not numeric or lies outside int range, parseInt throws
        // NumberFormatException before any delete runs.
        int id = Integer.parseInt(NewsContract.KeywordEntry.getIdFromUri(uri));
        SQLiteDatabase writableDatabase = mDbHelper.getWritableDatabase();
        return writableDatabase.delete("keyword_info",
                BaseColumns._ID +" =?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Inserts one keyword_display_order row from cv's keyword and feed_id, with id stored as
     * keyword_id_fk and display_order filled in by nested SELECTs.
     */
    private int insertKeywordDisplayOrderList(long id, ContentValues cv){

        //Insert into Keyword Display Order
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        int returnCount = 0;
        // Reuses the display order of an existing row with the same keyword, else appends after the highest one
        String sql = "INSERT INTO keyword_display_order("
                +"keyword"
                +",feed_id"
                +",keyword_id_fk"
                +",display_order)"
                +" VALUES (?, ?, ?, "
                +"(SELECT IFNULL("
                +"(SELECT display_order"
                +" FROM keyword_display_order"
                +" WHERE keyword"
                +" = ? LIMIT 1), "
                +"(SELECT IFNULL("
                +"(SELECT display_order + 1 "
                +"FROM keyword_display_order"
                +" ORDER BY display_order"
                +" DESC LIMIT 1), "
                +"1)))))";

            // For example, with existing orders 1 to 3 and no row for the keyword, the new row
            // gets 4; if the keyword already has order 2, it gets 2; on an empty table it gets 1.
            Log.i(TAG, "insertKeywordDisplayOrderList: " + sql);
            String keyword = cv.getAsString("keyword");
            String feedId = cv.getAsString("feed_id");
            String keywordId = String.valueOf(id);
            // The keyword is bound twice, once for the inserted column and once for the subquery's
            // WHERE, matching the four placeholders in order.
            database.execSQL(sql,
                    new String[]{keyword, feedId, keywordId, keyword});
            // execSQL throws on failure, so reaching this line means the row was written and the
            // method returns 1.
            returnCount++;
        getContext().getContentResolver().notifyChange(NewsContract.KeywordDisplayOrderEntry.CONTENT_URI, null);

        return returnCount;
    }

    private int insertSourceList(ContentValues[] cvArray){
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        int returnCount = 0;

        // The new row takes the highest display_order plus one; on an empty table the subquery is
        // NULL, NULL + 1 stays NULL and IFNULL falls back to 1.
        String sql = "INSERT INTO sources_display_order("
                +"source"
                +",feed_id"
                +",display_order)"
                +" VALUES (?, ?, (SELECT IFNULL("
                +"(SELECT display_order"
                +" FROM sources_display_order"
                +" ORDER BY display_order"
                +" DESC LIMIT 1) + 1, 1)));"
                +" ";

            // Each statement sees the rows inserted before it, so orders rise one by one: with a
            // current maximum of 3, two sources get 4 and 5. No transaction wraps the loop, so
            // rows already written stay if a later execSQL throws.
            for (ContentValues cv : cvArray) {
                String source = cv.getAsString("source");
                String feedId = cv.getAsString("feed_id");

                database.execSQL(sql, new String[]{source, feedId});
                returnCount++;
            }

        return returnCount;
    }

    /**
     * Adds the signed offset from cv to display_order on every keyword_display_order row matching
     * where, then returns how many rows that was.
     */
    private int updateOtherKeywordDisplayOrder(ContentValues cv, String where, String[] whereArgs){
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // The "updateDisplayOrder" value is a signed offset added to display_order in the SET clause
        String displayOrderValue = cv.getAsString("updateDisplayOrder");
        // Parsing first means a missing or non-numeric value throws before any SQL is built or
        // run.
        long offset = parseDisplayOrderOffset(displayOrderValue);
        // The SET clause's ? comes before any placeholders in the where text, which is why
        // displayOrderBindArgs puts the offset at index 0.
        String sql = "UPDATE keyword_display_order"
                +" SET display_order = "
                + "display_order + ?"
                +" where "+where;

            Log.i(TAG, "updateOtherKeywordDisplayOrder: sql " + sql);
        // Logged one by one; a null whereArgs array skips the loop.
        if (whereArgs != null) for (String args:whereArgs){
            Log.i(TAG, "updateOtherKeywordDisplayOrder: args " + args);
        }
        // The UPDATE changes every row that the where clause matches, so those rows are counted.
        int rowsUpdated = (int) DatabaseUtils.queryNumEntries(database, "keyword_display_order", where, whereArgs);
            // Bind arguments here are [offset, whereArgs...], e.g. [-1, "3"] for the example
            // above.
            database.execSQL(sql, displayOrderBindArgs(offset, whereArgs));
        return rowsUpdated;
    }

    /**
     * Turns the caller's offset text into a long; a null value is rejected with
     * IllegalArgumentException.
     */
    private static long parseDisplayOrderOffset(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Missing updateDisplayOrder value");
        }
        // All whitespace is stripped first, so " - 1 " parses as -1; text that is still not a
        // long, or is out of long range, makes parseLong throw NumberFormatException.
        return Long.parseLong(value.replaceAll("\\s", ""));
    }

    /**
     * Builds the execSQL argument array with the offset first and the where arguments after it, in
     * the order their placeholders appear.
     */
    private static Object[] displayOrderBindArgs(long offset, String[] whereArgs) {
        // A null whereArgs counts as zero, giving a one-element array holding only the offset.
        int count = whereArgs == null ? 0 : whereArgs.length;
        Object[] bindArgs = new Object[count + 1];
        bindArgs[0] = offset;
        if (count > 0) {
            // Copies the where arguments into slots 1 onward; for offset 2 and {"a", "b"} the
            // result is [2, "a", "b"].
            System.arraycopy(whereArgs, 0, bindArgs, 1, count);
        }
        return bindArgs;
    }

    /**
     * Same shift as updateOtherKeywordDisplayOrder, applied to sources_display_order: the offset
     * is parsed first, the where text is appended after the SET clause, and matching rows are
     * counted before they change.
     */
    private int updateOtherSourcesDisplayOrder(ContentValues cv, String where, String[] whereArgs){
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        String displayOrderValue = cv.getAsString("updateDisplayOrder");
        long offset = parseDisplayOrderOffset(displayOrderValue);
        String sql = "UPDATE sources_display_order"
                +" SET display_order = "
                + "display_order + ?"
                +" where "+where;

            Log.i(TAG, "updateOtherSourcesDisplayOrder: sql " + sql);
        // Counted before the update for the same reason as the keyword version, since where may
        // refer to display_order.
        int rowsUpdated = (int) DatabaseUtils.queryNumEntries(database, "sources_display_order", where, whereArgs);
            database.execSQL(sql, displayOrderBindArgs(offset, whereArgs));
        return rowsUpdated;
    }

    private int insertSourceSuggestion(ContentValues[] values){
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // source_suggestion rows go in one transaction; rows whose insert returns -1 are skipped
        // and not counted, and an exception rolls back the whole batch.
        database.beginTransaction();
        int returnCount = 0;
        try{
            for (ContentValues cv:values){
                long _id = database.insert("source_suggestion",
                        null, cv);
                if (_id != -1)
                    returnCount++;
            }
            database.setTransactionSuccessful();
        }finally {
            database.endTransaction();
        }

        return returnCount;
    }
}
