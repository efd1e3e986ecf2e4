/*
 * Handles an alarm broadcast by requesting source suggestions for the current account and
 * replacing the stored suggestions with the result. onReceive stores the context, picks up the
 * UserInfo and HttpServiceManager singletons, then holds the broadcast open with goAsync while the
 * request runs. OnSuccess writes the rows through the content resolver, and OnFinished releases
 * the broadcast.
 */
package com.wellabex.weupdateyou.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellabex.weupdateyou.doc.ENUM;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.SourceSuggestion;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.service.HttpServiceManager;
import com.wellabex.weupdateyou.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

public class SourceSuggestionAlarmReceiver extends BroadcastReceiver implements ServiceListener {

    private static final String  TAG = SourceSuggestionAlarmReceiver.class.getSimpleName();
    private Context mContext;
    private UserInfo mUserInfo;
    private HttpServiceManager mServiceManager;
    /**
     * Set in fetchSourceSuggestion, which onReceive always calls, so it is assigned before any
     * listener callback arrives.
     */
    private PendingResult mPendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: ");
        mContext = context;
        initialize();
        fetchSourceSuggestion();
    }

    private void initialize() {
        mUserInfo = UserInfo.getInstance();
        mServiceManager = HttpServiceManager.getInstance();
    }

    private void fetchSourceSuggestion() {
        // Uses mAccount as it currently stands; no credentials are rebuilt here. The broadcast
        // stays open until OnFinished, so the process lives until the answer is stored.
        mPendingResult = goAsync();
        mServiceManager.serviceGetSourceSuggestion(mUserInfo.mAccount, this);
    }

    @Override
    public void OnSuccess(Object response, ENUM.SERVICE_TYPE type) {
        // The service type is not checked; every successful response is cast to a list of
        // suggestions.
        List<SourceSuggestion> sourceSuggestionList = (List<SourceSuggestion>) response;
        List<ContentValues> sourceCvList = new ArrayList<>();
        // An empty answer returns before the delete, so the previously stored suggestions remain.
        if (sourceSuggestionList.isEmpty()) return;
        for (SourceSuggestion sourceSuggestion : sourceSuggestionList) {
            ContentValues cv = new ContentValues();
            cv.put("title", sourceSuggestion.getmTitle());
            cv.put("source", sourceSuggestion.getmSource());
            cv.put("domain", sourceSuggestion.getmDomain());
            sourceCvList.add(cv);
        }
        ContentValues[] suggestionCvs = sourceCvList.toArray(new ContentValues[sourceCvList.size()]);
        // Deleting every row before the bulk insert leaves the table holding only the latest list;
        // three old rows and two new suggestions end as two rows.
        mContext.getContentResolver().delete(NewsContract.SourceSuggestionEntry.CONTENT_URI, null, null);
        mContext.getContentResolver().bulkInsert(NewsContract.SourceSuggestionEntry.CONTENT_URI, suggestionCvs);
    }

    /**
     * Errors and failures do nothing, leaving stored suggestions untouched. Completion finishes
     * the broadcast.
     */
    @Override
    public void OnError(String ErrorMsg, ENUM.SERVICE_TYPE type) {

    }

    @Override
    public void OnFaild(ENUM.SERVICE_TYPE type) {

    }

    @Override
    public void OnFinished(ENUM.SERVICE_TYPE type) {
        mPendingResult.finish();
    }
}
