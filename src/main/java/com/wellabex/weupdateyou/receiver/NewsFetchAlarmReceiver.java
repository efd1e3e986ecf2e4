/*
 * Handles an alarm broadcast by fetching the user's news in the background and posting
 * notifications for unread items that match a keyword and source enabled for notification.
 * onReceive does nothing while the app is in the foreground. Otherwise initialize prepares the
 * shared UserInfo singleton and rebuilds its account from stored credentials. fetchNews reads the
 * enabled keywords from the content provider, holds the broadcast open with goAsync and requests
 * news with this object as listener. OnSuccess filters the response against stored news and news
 * already read from notifications, replaces the stored news, fills shared lists on UserInfo and
 * posts notifications, and OnFinished releases the broadcast.
 */
package com.wellabex.weupdateyou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.wellabex.weupdateyou.doc.ENUM;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.KeywordItem;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.model.NewsModel;
import com.wellabex.weupdateyou.model.ReadNotificationItem;
import com.wellabex.weupdateyou.model.UserModel;
import com.wellabex.weupdateyou.provider.MyDB;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.service.HttpServiceManager;
import com.wellabex.weupdateyou.service.ServiceListener;
import com.wellabex.weupdateyou.util.NewsUtil;
import com.wellabex.weupdateyou.util.NotificationUtil;
import com.wellabex.weupdateyou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFetchAlarmReceiver extends BroadcastReceiver implements ServiceListener {

    private static final String TAG = NewsFetchAlarmReceiver.class.getSimpleName();
    private Context mContext;
    private HttpServiceManager mServiceManager;
    private UserInfo mUserInfo;
    private MyDB mMyDB;
    /**
     * Collected by processNewNewsList and posted by sendNewsNotification; initialize recreates it
     * empty for each broadcast.
     */
    private List<NewsModel> mNewsListToNotify;
    /**
     * Set in fetchNews and matched against each fetched item in processNewNewsList.
     */
    List<KeywordItem> mSubscribedKeywordList;
    /**
     * Set by goAsync in fetchNews; OnFinished must only follow that call, or finish would be
     * called on null.
     */
    private PendingResult mPendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Log.i(TAG, "onReceive: mIsForeground  " + UserInfo.getInstance().mIsForeground);
        // Returning here, before initialize, leaves the shared UserInfo lists and account exactly
        // as the running app left them.
        if (UserInfo.getInstance().mIsForeground) return; //if app is open don't send notification
        initialize();
        // initialize must run first, because fetchNews reads mAccount and the later steps use the
        // list and service manager it sets.
        fetchNews();
    }

    private void initialize() {
        mNewsListToNotify= new ArrayList<>();
        mServiceManager = HttpServiceManager.getInstance();
        mUserInfo = UserInfo.getInstance();
        // This is reset even when fetchNews later stops for lack of keywords.
        mUserInfo.mUnReadSwipeableNewsList = new ArrayList<>();
        // The account is rebuilt only when the stored secret is not blank after trimming;
        // otherwise mAccount keeps whatever value it already had.
        if (!mUserInfo.getSecret(mContext).trim().equals("")) {
            UserModel userModel = new UserModel();
            userModel.mUserName = mUserInfo.getUserName(mContext);
            userModel.mPassword = mUserInfo.getPassword(mContext);
            userModel.mSecret = mUserInfo.getSecret(mContext);
            mUserInfo.mAccount = userModel;
        }
    }

    private void fetchNews() {
        mSubscribedKeywordList = getSubscribedKeywordList();
        // This return comes before goAsync, so the broadcast ends normally when nothing is
        // subscribed.
        if (mSubscribedKeywordList == null || mSubscribedKeywordList.isEmpty()) return ; //if not subscribed to any keyword in notification don't send anything
        Log.i(TAG, "fetchNews: ");
        // The result arrives through OnSuccess as GET_NEWS. Errors and failures are only logged.
        // The broadcast stays open until OnFinished, so the process lives until the answer is
        // handled.
        mPendingResult = goAsync();
        mServiceManager.serviceGetNews(UserInfo.getInstance().mAccount, this);
    }

    @Override
    public void OnSuccess(Object response, ENUM.SERVICE_TYPE type) {
        if (type == ENUM.SERVICE_TYPE.GET_NEWS) {
            Log.i(TAG, "OnSuccess: ");
            processNewNewsList((List<NewsModel>) response);
        }
    }

    @Override
    public void OnError(String ErrorMsg, ENUM.SERVICE_TYPE type) {
        Log.e(TAG, "OnError: ");
    }

    @Override
    public void OnFaild(ENUM.SERVICE_TYPE type) {
        Log.e(TAG, "OnFaild: ");
    }

    @Override
    public void OnFinished(ENUM.SERVICE_TYPE type) {
        Log.i(TAG, "OnFinished: ");
        mPendingResult.finish();
    }

    private void processNewNewsList(List<NewsModel> newNewsModelList) {
        // The database helper is created lazily on the first successful response.
        if(mMyDB == null) {
            mMyDB = new MyDB(mContext);
        }
        List<NewsModel> existingNewsModelList = mMyDB.getNews();
        // New news is detected only by count: with 20 stored items, a fetch of 22 is processed,
        // while a fetch of 20 or fewer changes nothing and posts nothing.
        if (newNewsModelList.size() > existingNewsModelList.size()) { //if there is new news

            List<ReadNotificationItem> subscribedReadNewsIdList = getSubscribedReadNewsIdList();

            for (NewsModel newsModel : newNewsModelList) {
                if (!StringUtil.isEmpty(newsModel.mFound) && newsModel.mRead.equals("0")) { //if is not read and found any keywords
                    for (KeywordItem keywordItem : mSubscribedKeywordList) {
                        // The keyword is compared without regard to case, but the source must
                        // match exactly; keyword "Mars" matches found "mars" only when the sources
                        // are equal.
                        if (!StringUtil.isEmpty(keywordItem.getmKeyword()) &&
                                keywordItem.getmKeyword().equalsIgnoreCase(newsModel.mFound) &&
                                keywordItem.getmSource().equals(newsModel.mNiceSource)) { // if it matches a subscribed keyword and source
                            if (subscribedReadNewsIdList == null || mSubscribedKeywordList.isEmpty()) {
                                insertNewsListToNotify(newsModel); // if no news was read from notifications just notify it
                                break;
                            }
                            boolean isRead = false;
                            // A linear scan over the ids recorded as read from earlier
                            // notifications.
                            for (ReadNotificationItem readNotificationItem : subscribedReadNewsIdList) {
                                if (readNotificationItem.getmNewsId().equals(newsModel.mNewsId)) {
                                    isRead = true;
                                    break;
                                }
                            }
                            if (!isRead) {
                                insertNewsListToNotify(newsModel); // if it was not read from a notification notify it
                            }
                            // Stopping at the first matching keyword adds each news item at most
                            // once, even if several subscriptions match it.
                            break;
                        }
                    }
                }
            }
            // The stored list is replaced with the fetched one, so the next alarm compares its
            // count against this fetch.
            mMyDB.removeAllNews();
            mMyDB.insertNewsList(newNewsModelList);
            sendNewsNotification();
        }
    }

    // get notification subscribed keywords
    private List<KeywordItem> getSubscribedKeywordList() {
        List<KeywordItem> subscribedKeywordList = null;
        Uri keywordNotificationUri = NewsContract.KeywordNotificationEntry.CONTENT_URI;
        // Column 0 is the keyword and column 1 the source, as read below.
        String projection[] = {"keyword_notification.keyword", "source"};
        // Select enabled keywords
        String selection = "notification_enabled = ?";
        String[] selectionArgs = new String[] {"1"}; // selection = true

        Cursor cursor =  mContext.getContentResolver().query(keywordNotificationUri, projection, selection, selectionArgs, null);
        // Returns null instead of an empty list when the cursor is null or has no rows; fetchNews
        // treats both the same.
        if (cursor != null && cursor.moveToFirst()) {
            subscribedKeywordList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                KeywordItem keywordItem = new KeywordItem();
                keywordItem.setmKeyword(cursor.getString(0));
                keywordItem.setmSource(cursor.getString(1));
                subscribedKeywordList.add(keywordItem);
                cursor.moveToNext();
            }
        }
        if (cursor != null) cursor.close();
        return subscribedKeywordList;
    }

    private List<ReadNotificationItem> getSubscribedReadNewsIdList() {
        List<ReadNotificationItem> subscribedReadNewsIdList = null;
        Uri readNotificationUri = NewsContract.ReadNotificationKeywordEntry.CONTENT_URI;
        String projection[] = {"news_id"};

        // No selection is given, so every row's news id is read.
        Cursor cursor =  mContext.getContentResolver().query(readNotificationUri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            subscribedReadNewsIdList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                ReadNotificationItem readNotificationItem = new ReadNotificationItem();
                readNotificationItem.setmNewsId(cursor.getString(0));
                subscribedReadNewsIdList.add(readNotificationItem);
                cursor.moveToNext();
            }
        }
        if (cursor != null) cursor.close();
        return subscribedReadNewsIdList;
    }


    private void insertNewsListToNotify(NewsModel newsModel) {
        mNewsListToNotify.add(newsModel);
    }

    private void sendNewsNotification() {
        // Refreshes the shared news list from the database after the new list was inserted.
        mUserInfo.newsModels = mMyDB.getNews();

        if(!mNewsListToNotify.isEmpty()) {
            // The changed flag is only ever set to true here, never cleared.
            mUserInfo.mIsNewsListChanged = true;
        }

        prepareUnreadNewsList();
        for (int i = 0; i < mNewsListToNotify.size(); i++) {
            NewsModel newsModel = mNewsListToNotify.get(i);
            NewsItem newsItem = NewsUtil.getNewsItem(newsModel);
            // The list position, from 0 to the count minus one, is passed along with each item.
            NotificationUtil.notifyNews(mContext, i, newsItem);
        }
    }

    private void prepareUnreadNewsList() {
        // Uses "0", the same value that marks a news item as unread above.
        List<NewsModel> unreadNewsList = mMyDB.getNews("0");
        // originalIndex starts at 1, so the first unread item gets 1 and the second 2.
        int i = 1;
        for (NewsModel newsModel : unreadNewsList) {
            NewsItem newsItem = new NewsItem();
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
            // An item counts as hot only when the field is exactly "true".
            newsItem.isHot = newsModel.mYourTopStories.equals("true");
            newsItem.timeText = newsModel.mTimeArray.getTimeString();
            newsItem.originalIndex = i++;
            newsItem.read = newsModel.mRead;
            newsItem.timeDiff = newsModel.mTimeArray.getTimeDiff();
            // Appends to the list that initialize emptied, so it holds only this run's unread
            // items.
            mUserInfo.mUnReadSwipeableNewsList.add(newsItem);
        }
    }
}
