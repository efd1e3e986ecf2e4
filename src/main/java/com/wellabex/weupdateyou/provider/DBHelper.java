/*
 * Creates the SQLite file with ten tables on first open and does nothing on upgrade. Each table
 * has an autoincrement _id. Several tables share feed_id and keyword columns, but none declares a
 * foreign key.
 */
package com.wellabex.weupdateyou.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the tables NewsProvider serves and the news list MyDB keeps.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "weupdateyou.db";
    /**
     * onCreate runs only for a new file. Existing files go through onUpgrade, which is empty, so a
     * schema change made only in onCreate reaches fresh installs alone.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news_feed (_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id INTEGER,"
                + " source TEXT, top TEXT, title TEXT, img_link TEXT)");
        db.execSQL("CREATE TABLE keyword_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, feed_id INTEGER,"
                + " source TEXT, keyword TEXT)");
        db.execSQL("CREATE TABLE keyword_notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT,"
                + " feed_id INTEGER, notification_enabled INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE read_notification_keyword (_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id TEXT)");
        db.execSQL("CREATE TABLE keyword_display_order (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT,"
                + " feed_id INTEGER, keyword_id_fk INTEGER, display_order INTEGER)");
        db.execSQL("CREATE TABLE sources_display_order (_id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT,"
                + " feed_id INTEGER, display_order INTEGER)");
        db.execSQL("CREATE TABLE source_suggestion (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " source TEXT, domain TEXT)");
        db.execSQL("CREATE TABLE notification_time (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER,"
                + " minute INTEGER)");
        db.execSQL("CREATE TABLE webview_content (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, content TEXT)");
        // The columns mirror NewsModel's fields, with time_text and time_diff holding its
        // TimeArray. _id records insert order, and MyDB sorts by it.
        db.execSQL("CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, news_id TEXT, found TEXT,"
                + " title TEXT, description TEXT, nice_source TEXT, link TEXT, image_link TEXT, shares INTEGER,"
                + " your_top_stories TEXT, read TEXT, time_text TEXT, time_diff INTEGER)");
    }

    /**
     * Empty, so an existing database keeps the tables it was created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
