/*
 * Schedules and cancels a weekly repeating wake-up alarm that broadcasts to
 * SourceSuggestionAlarmReceiver. Both methods build an equal PendingIntent (same receiver, request
 * code 201 and flag), which is how cancel finds the scheduled alarm. Scheduling again replaces the
 * earlier alarm instead of adding a second one.
 */
package com.wellabex.weupdateyou.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellabex.weupdateyou.receiver.SourceSuggestionAlarmReceiver;

import java.util.Calendar;

/**
 * Utility class for setting the alarm for Source Suggestion class
 */

public class SourceSuggestionUtil {

    private static final String TAG = SourceSuggestionUtil.class.getSimpleName();
    private static final int INTERVAL_MIN = 7 * 24 * 60;    // 7 days interval
    /**
     * 7 * 24 * 60 = 10,080 minutes, and times 60,000 that gives 604,800,000 ms. This is still
     * below the int limit, so computing it in int before widening to long does not overflow.
     */
    private static final long SOURCE_SUGGESTION_FETCH_INTERVAL_MILLISEC = INTERVAL_MIN * 60 * 1000; // Source suggestion fetch intervals (minutes * sec * millisec)
    private static final int SOURCE_SUGGESTION_FETCH_REQUEST_CODE = 201;

    public static void scheduleSourceSuggestionFetch(Context context) {

        Log.i(TAG, "scheduleSourceSuggestionFetch: ");
        Intent intent = new Intent(context, SourceSuggestionAlarmReceiver.class);
        PendingIntent sourceSuggestionPendingIntent = PendingIntent.getBroadcast(context, SOURCE_SUGGESTION_FETCH_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar now = Calendar.getInstance();
        // The first trigger is the current instant, not rounded, so the first broadcast fires
        // immediately.
        long nowInMilliSec = now.getTime().getTime();

        /**
         * First time it will push immediately and then after every 7 days
         */
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nowInMilliSec, SOURCE_SUGGESTION_FETCH_INTERVAL_MILLISEC, sourceSuggestionPendingIntent);

    }

    public static void cancelSourceSuggestionFetchScheduler(Context context) {

        Intent intent = new Intent(context, SourceSuggestionAlarmReceiver.class);
        // This must match the PendingIntent built in scheduleSourceSuggestionFetch, or the cancel
        // call matches no alarm.
        PendingIntent sourceSuggestionPendingIntent = PendingIntent.getBroadcast(context, SOURCE_SUGGESTION_FETCH_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(sourceSuggestionPendingIntent);
    }


}
