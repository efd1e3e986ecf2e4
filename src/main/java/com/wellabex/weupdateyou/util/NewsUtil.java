/*
 * Converts news models into list items, replaces the stored news-feed and keyword tables through
 * the content provider, and reads the theme and shared preferences that set how news rows look.
 * insertNewsFeed writes the feed rows first and then hands its collected keywords to
 * insertKeywordList. Each of those two writes deletes every existing row of its table before
 * bulk-inserting, so the tables hold only the latest list.
 */
package com.wellabex.weupdateyou.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.KeywordItem;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.model.NewsModel;
import com.wellabex.weupdateyou.model.SettingModel;
import com.wellabex.weupdateyou.provider.NewsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for News
 */

public class NewsUtil {
    public static NewsItem getNewsItem(NewsModel newsModel) {

        NewsItem newsItem = new NewsItem();
        // type and originalIndex are always 0 here, and isHot is true only when mYourTopStories is
        // exactly the lowercase string "true".
        newsItem.type = 0;

        newsItem.id = newsModel.mId;
        newsItem.mNewsId = newsModel.mNewsId;
        newsItem.keyword = newsModel.mFound;
        newsItem.title = newsModel.mTitle;
        newsItem.description = newsModel.mDescription;
        newsItem.source = newsModel.mNiceSource;
        newsItem.link = newsModel.mLink;
        newsItem.imgLink = newsModel.mImageLink;
        newsItem.shares = newsModel.mShares;
        newsItem.isHot = newsModel.mYourTopStories.equals("true");
        newsItem.timeText = newsModel.mTimeArray.getTimeString();
        newsItem.originalIndex = 0;
        newsItem.read = newsModel.mRead;
        newsItem.timeDiff = newsModel.mTimeArray.getTimeDiff();

        return newsItem;
    }

    /**
     * Builds one feed row per setting, plus one keyword row per word, or a single row with an
     * empty keyword when the setting has no words. Two settings, one with words a and b and one
     * with none, give two feed rows and three keyword rows.
     */
    public static void insertNewsFeed(Context context, List<SettingModel> settingModelList){
        Uri insertUri = NewsContract.NewsFeedEntry.CONTENT_URI;

        List<ContentValues> cvList = new ArrayList<>();
        List<KeywordItem> keywordItemList = new ArrayList<>();
        for (SettingModel model: settingModelList) {
            ContentValues cv = new ContentValues();
            cv.put("feed_id", model.mFeedId);
            cv.put("source", model.mSource);
            cv.put("top", model.mTop);
            cv.put("title", model.mTitle);
            cv.put("img_link", model.mNewsImageLink);

            if (!model.mWordsArray.isEmpty()) {
                for (String word : model.mWordsArray){
                    KeywordItem keywordItem = new KeywordItem();
                    keywordItem.setmFeedId(model.mFeedId);
                    // The keyword's source column gets the setting's title, while the feed row's
                    // source column holds mSource.
                    keywordItem.setmSource(model.mTitle);
                    keywordItem.setmKeyword(word);
                    keywordItemList.add(keywordItem);
                }
            } else {
                KeywordItem keywordItem = new KeywordItem();
                keywordItem.setmFeedId(model.mFeedId);
                keywordItem.setmSource(model.mTitle);
                keywordItem.setmKeyword("");
                keywordItemList.add(keywordItem);
            }
            cvList.add(cv);
        }

        // delete previous news feed
        context.getContentResolver().delete(insertUri, null, null);

        // This runs after the delete, so an empty settings list leaves the feed table empty.
        ContentValues[] cvs = cvList.toArray(new ContentValues[cvList.size()]);
        context.getContentResolver().bulkInsert(insertUri,cvs);

        insertKeywordList(context, keywordItemList);
    }

    public static void insertKeywordList(Context context, List<KeywordItem> keywordModelList) {
        Uri insertUri = NewsContract.KeywordEntry.CONTENT_URI;

        // delete previous keywords
        context.getContentResolver().delete(insertUri, null, null);

        List<ContentValues> cvList = new ArrayList<>();
        for (KeywordItem keywordItem: keywordModelList) {
            ContentValues cv = new ContentValues();
            cv.put("feed_id", keywordItem.getmFeedId());
            cv.put("source", keywordItem.getmSource());
            // The keyword is trimmed before it is stored, so " tech " is saved as "tech".
            cv.put("keyword", keywordItem.getmKeyword().trim());
            cvList.add(cv);
        }
        ContentValues[] cvs = cvList.toArray(new ContentValues[cvList.size()]);
        context.getContentResolver().bulkInsert(insertUri,cvs);
    }

    /**
     * Resolves the same drawerItemTextColor attribute as Utils.getDrawerItemTextColor and returns
     * the color value held in data.
     */
    public static int getThemedWhiteColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.drawerItemTextColor, typedValue, true);
        return  typedValue.data;
    }

    /**
     * An unset preference falls back to the big-picture view, and a stored value that matches none
     * of the three view names returns -1.
     */
    public static int getNewsRowLayout(Context context) {

        String view = PreferenceManager.getDefaultSharedPreferences(context).
                getString(context.getString(R.string.pref_news_view), context.getString(R.string.view_big_picture_title));

        if (view.equals(context.getString(R.string.view_title))) {
            return R.layout.row_item_news_title;
        } else if (view.equals(context.getString(R.string.view_title_picture))) {
            return R.layout.row_item_news;
        } else if (view.equals(context.getString(R.string.view_big_picture_title))) {
            return R.layout.row_item_news_bigpicture;
        }

        return -1;
    }

    /**
     * Reads the same preference and default as getNewsRowLayout but returns the stored name
     * itself.
     */
    public static String getViewName(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context).
                getString(context.getString(R.string.pref_news_view), context.getString(R.string.view_big_picture_title));
    }
}
