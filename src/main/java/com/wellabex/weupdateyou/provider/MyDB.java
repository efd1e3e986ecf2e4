/*
 * Reads and writes the news table through DBHelper and converts between rows and NewsModel
 * objects. insertNewsList appends a batch in one transaction. queryNews sorts by _id, so results
 * come back in insert order. setReadStatus changes the read flag by news id, and removeAllNews
 * empties the table. Nothing here drops duplicates, so inserting the same batch twice stores every
 * item twice.
 */
package com.wellabex.weupdateyou.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellabex.weupdateyou.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored news list, in the order it was fetched.
 */
public class MyDB {

    private static final String TABLE_NEWS = "news";
    private final DBHelper mDbHelper;

    public MyDB(Context context) {
        // Each MyDB owns its own DBHelper, which opens the file only on the first get*Database
        // call.
        mDbHelper = new DBHelper(context);
    }

    public List<NewsModel> getNews() {
        // A null selection matches every row.
        return queryNews(null, null);
    }

    /**
     * Only the rows whose read flag equals read ("0" or "1").
     */
    public List<NewsModel> getNews(String read) {
        // The flag is compared as text: "0" matches unread rows, while "false" or an
        // integer-looking variant such as "00" matches nothing.
        return queryNews("read = ?", new String[]{read});
    }

    public void removeAllNews() {
        // Deletes every row but keeps the table. AUTOINCREMENT ids continue from the old maximum
        // and do not restart at 1.
        mDbHelper.getWritableDatabase().delete(TABLE_NEWS, null, null);
    }

    public void insertNewsList(List<NewsModel> newsModelList) {
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // One transaction covers the whole batch. If anything throws before
        // setTransactionSuccessful, endTransaction rolls back every row of the batch.
        database.beginTransaction();
        try {
            for (NewsModel newsModel : newsModelList) {
                ContentValues cv = new ContentValues();
                cv.put("id", newsModel.mId);
                cv.put("news_id", newsModel.mNewsId);
                cv.put("found", newsModel.mFound);
                cv.put("title", newsModel.mTitle);
                cv.put("description", newsModel.mDescription);
                cv.put("nice_source", newsModel.mNiceSource);
                cv.put("link", newsModel.mLink);
                cv.put("image_link", newsModel.mImageLink);
                cv.put("shares", newsModel.mShares);
                cv.put("your_top_stories", newsModel.mYourTopStories);
                cv.put("read", newsModel.mRead);
                cv.put("time_text", newsModel.mTimeArray.getTimeString());
                cv.put("time_diff", newsModel.mTimeArray.getTimeDiff());
                // insert returns -1 for a row that fails instead of throwing, and the loop carries
                // on with the next item.
                database.insert(TABLE_NEWS, null, cv);
            }
            database.setTransactionSuccessful();
        } finally {
            // In finally, so the transaction always ends: it commits only if
            // setTransactionSuccessful was reached, and rolls back otherwise.
            database.endTransaction();
        }
    }

    /**
     * Sets the read flag of every stored row of that news id.
     */
    public void setReadStatus(String newsId, String read) {
        ContentValues cv = new ContentValues();
        cv.put("read", read);
        // Updates every row with that news id, and an unknown id changes nothing. Example:
        // setReadStatus(id, "1") moves that item out of getNews("0") results.
        mDbHelper.getWritableDatabase().update(TABLE_NEWS, cv, "news_id = ?", new String[]{newsId});
    }

    private List<NewsModel> queryNews(String selection, String[] selectionArgs) {
        List<NewsModel> newsModelList = new ArrayList<>();
        // The order of this column array fixes the indexes read below. Moving a column means
        // renumbering every getter.
        Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE_NEWS, new String[]{"id", "news_id", "found",
                        "title", "description", "nice_source", "link", "image_link", "shares", "your_top_stories",
                        "read", "time_text", "time_diff"}, selection, selectionArgs, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                NewsModel newsModel = new NewsModel();
                newsModel.mId = cursor.getString(0);
                newsModel.mNewsId = cursor.getString(1);
                newsModel.mFound = cursor.getString(2);
                newsModel.mTitle = cursor.getString(3);
                newsModel.mDescription = cursor.getString(4);
                newsModel.mNiceSource = cursor.getString(5);
                newsModel.mLink = cursor.getString(6);
                newsModel.mImageLink = cursor.getString(7);
                newsModel.mShares = cursor.getInt(8);
                newsModel.mYourTopStories = cursor.getString(9);
                newsModel.mRead = cursor.getString(10);
                // getString returns null for a NULL time_text, replacing the empty-string default
                // of mTimeString.
                newsModel.mTimeArray.mTimeString = cursor.getString(11);
                newsModel.mTimeArray.mTimeDiff = cursor.getLong(12);
                newsModelList.add(newsModel);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return newsModelList;
    }
}
