/*
 * A lazily created singleton holds one OkHttpClient and the server address. Every public service
 * method builds a form body and hands it to post together with a SERVICE_TYPE. That type picks the
 * parser in parse and is echoed back to each listener callback. setServerUrl must run before any
 * service call, because post builds every request from mServerUrl. Parsing runs on OkHttp's
 * background thread, and deliver then moves the outcome to the main looper. A verify-access-token
 * answer also writes the returning-user flag into the shared UserInfo singleton.
 */
package com.wellabex.weupdateyou.service;

import android.os.Handler;
import android.os.Looper;

import com.wellabex.weupdateyou.doc.ENUM;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.NewsModel;
import com.wellabex.weupdateyou.model.SettingModel;
import com.wellabex.weupdateyou.model.SourceSuggestion;
import com.wellabex.weupdateyou.model.UserModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the news server. Each call is a form POST of an "action" to the server address, sent
 * off the main thread; its listener is called on the main thread: OnSuccess with the parsed
 * answer, or OnError with the server's message and then OnFaild when the server refuses, or only
 * OnFaild when it cannot be reached; OnFinished always comes last.
 */
public class HttpServiceManager {

    /**
     * Created on the first getInstance call. The method is synchronized, so two threads racing on
     * that first call still get one instance.
     */
    private static HttpServiceManager mHttpServiceManager;

    /**
     * One client is shared by every call, so requests reuse its connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Null until setServerUrl is called. Every request posts to this single address and differs
     * only by its form fields.
     */
    private String mServerUrl;

    public static synchronized HttpServiceManager getInstance() {
        if (mHttpServiceManager == null) {
            mHttpServiceManager = new HttpServiceManager();
        }
        return mHttpServiceManager;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * The caller chooses the action string. On success, the answer's "user" object becomes a
     * UserModel.
     */
    public void serviceVerifyAccessToken(String action, String accessToken, ServiceListener listener) {
        FormBody body = new FormBody.Builder().add("action", action).add("token", accessToken).build();
        post(body, ENUM.SERVICE_TYPE.VERIFY_ACCESS_TOKEN, listener);
    }

    public void serviceGetSettings(UserModel userModel, ServiceListener listener) {
        post(userForm("getSettings", userModel), ENUM.SERVICE_TYPE.GET_SETTINGS, listener);
    }

    public void serviceGetNews(UserModel userModel, ServiceListener listener) {
        post(userForm("getNews", userModel), ENUM.SERVICE_TYPE.GET_NEWS, listener);
    }

    public void serviceGetSourceSuggestion(UserModel userModel, ServiceListener listener) {
        post(userForm("getSourceSuggestion", userModel), ENUM.SERVICE_TYPE.GET_SOURCE_SUGGESTION, listener);
    }

    /**
     * Common body for the three credential calls: the action name plus the user's "userName" and
     * "secret" fields.
     */
    private FormBody userForm(String action, UserModel userModel) {
        return new FormBody.Builder().add("action", action).add("userName", userModel.mUserName)
                .add("secret", userModel.mSecret).build();
    }

    private void post(FormBody body, final ENUM.SERVICE_TYPE type, final ServiceListener listener) {
        Request request = new Request.Builder().url(mServerUrl).post(body).build();
        // enqueue returns at once, and both callbacks below run on OkHttp's worker threads rather
        // than the main thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No answer at all: result and message are both null, so the listener gets only
                // OnFaild, then OnFinished.
                deliver(type, null, null, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result = null;
                String errorMsg = null;
                try {
                    // If the body is not JSON or lacks a boolean "success" field, a JSONException
                    // is thrown and caught below. That leaves both values null, which is treated
                    // the same as a network failure.
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getBoolean("success")) {
                        // If any expected field is missing, parse throws and the partly built
                        // result is dropped. The listener then sees OnFaild only, with no OnError.
                        result = parse(type, json);
                    } else {
                        // optString yields "" when "message" is absent, so a refusal without text
                        // still triggers OnError, with an empty string.
                        errorMsg = json.optString("message");
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The response is closed on every path so its connection is released back to
                    // the client.
                    response.close();
                }
                // Placed after the try so the listener is notified exactly once, whatever the
                // parse outcome.
                deliver(type, result, errorMsg, listener);
            }
        });
    }

    private void deliver(final ENUM.SERVICE_TYPE type, final Object result, final String errorMsg,
                         final ServiceListener listener) {
        // A Handler on the main looper runs the callbacks on the UI thread, so listeners may touch
        // views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // parse returns a new object in every branch, so a non-null result means a
                // complete, successful parse.
                if (result != null) {
                    listener.OnSuccess(result, type);
                } else {
                    if (errorMsg != null) {
                        listener.OnError(errorMsg, type);
                    }
                    listener.OnFaild(type);
                }
                listener.OnFinished(type);
            }
        });
    }

    /**
     * Any missing key or wrong type throws, and the whole answer is dropped. The default branch
     * parses "suggestions" for GET_SOURCE_SUGGESTION and for any other type not listed above.
     */
    private Object parse(ENUM.SERVICE_TYPE type, JSONObject json) throws JSONException {
        switch (type) {
            case VERIFY_ACCESS_TOKEN:
                JSONObject user = json.getJSONObject("user");
                UserModel userModel = new UserModel();
                userModel.mUserName = user.getString("userName");
                userModel.mSecret = user.getString("secret");
                // This side effect on the shared UserInfo happens on the background thread, before
                // the listener receives the UserModel.
                UserInfo.getInstance().mReturningUser = user.getBoolean("returningUser");
                return userModel;
            case GET_SETTINGS:
                List<SettingModel> settingModelList = new ArrayList<>();
                JSONArray feeds = json.getJSONArray("feeds");
                for (int i = 0; i < feeds.length(); i++) {
                    JSONObject feed = feeds.getJSONObject(i);
                    SettingModel settingModel = new SettingModel();
                    settingModel.mFeedId = feed.getString("feedId");
                    settingModel.mSource = feed.getString("source");
                    settingModel.mTop = feed.getString("top");
                    settingModel.mTitle = feed.getString("title");
                    settingModel.mNewsImageLink = feed.getString("imageLink");
                    JSONArray words = feed.getJSONArray("words");
                    for (int j = 0; j < words.length(); j++) {
                        // Words are appended in the order the server lists them.
                        settingModel.mWordsArray.add(words.getString(j));
                    }
                    settingModelList.add(settingModel);
                }
                return settingModelList;
            case GET_NEWS:
                List<NewsModel> newsModelList = new ArrayList<>();
                JSONArray news = json.getJSONArray("news");
                for (int i = 0; i < news.length(); i++) {
                    JSONObject item = news.getJSONObject(i);
                    NewsModel newsModel = new NewsModel();
                    newsModel.mId = item.getString("id");
                    newsModel.mNewsId = item.getString("newsId");
                    newsModel.mFound = item.getString("found");
                    newsModel.mTitle = item.getString("title");
                    newsModel.mDescription = item.getString("description");
                    newsModel.mNiceSource = item.getString("niceSource");
                    newsModel.mLink = item.getString("link");
                    newsModel.mImageLink = item.getString("imageLink");
                    newsModel.mShares = item.getInt("shares");
                    newsModel.mYourTopStories = item.getString("yourTopStories");
                    newsModel.mRead = item.getString("read");
                    // "time" is read as a two-element array: element 0 is the display text and
                    // element 1 a long. For ["2 h ago", 7200], mTimeString becomes "2 h ago" and
                    // mTimeDiff becomes 7200.
                    JSONArray time = item.getJSONArray("time");
                    newsModel.mTimeArray.mTimeString = time.getString(0);
                    newsModel.mTimeArray.mTimeDiff = time.getLong(1);
                    newsModelList.add(newsModel);
                }
                return newsModelList;
            default:
                List<SourceSuggestion> sourceSuggestionList = new ArrayList<>();
                JSONArray suggestions = json.getJSONArray("suggestions");
                for (int i = 0; i < suggestions.length(); i++) {
                    JSONObject item = suggestions.getJSONObject(i);
                    SourceSuggestion sourceSuggestion = new SourceSuggestion();
                    sourceSuggestion.setmTitle(item.getString("title"));
                    sourceSuggestion.setmSource(item.getString("source"));
                    sourceSuggestion.setmDomain(item.getString("domain"));
                    sourceSuggestionList.add(sourceSuggestion);
                }
                return sourceSuggestionList;
        }
    }
}
