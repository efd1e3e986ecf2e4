package com.wellabex.weupdateyou.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.activity.HomeActivity;
import com.wellabex.weupdateyou.doc.Constants;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.receiver.NewsFetchAlarmReceiver;

import java.util.Calendar;

/**
 * Utility class for setting the alarm
 */
public class NotificationUtil {

    private static final int INTERVAL_MIN = 15;    // 15 minute interval
    /**
     * 15 * 60 * 1000 = 900,000 ms.
     */
    private static final long NEWS_FETCH_INTERVAL_MILLISEC = INTERVAL_MIN * 60 * 1000; // News fetch intervals (minutes * sec * milisec)
    /**
     * Scheduling and cancelling must use this same code and receiver, or cancel will not find the
     * alarm. It is kept distinct from 102 and 201.
     */
    private static final int NEWS_FETCH_REQUEST_CODE = 101;
    public static final int REQUEST_CODE_NOTIFICATION_CLICK = 102;

    public static void scheduleNewsFetch(Context context) {

        Intent intent = new Intent(context, NewsFetchAlarmReceiver.class);
        // With FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent, so setRepeating
        // replaces the earlier alarm instead of adding a second.
        PendingIntent newsFetchingPendingIntent = PendingIntent.getBroadcast(context, NEWS_FETCH_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar now = Calendar.getInstance();
        /**
         * Start from the beginning of the current hour.
         * Assuming fetching every 15 minutes
         * 1. If the app is launched 7:02 then next refresh time would be 7:15 and 7:30.
         * 2. If the app is launched 7:20 then next refresh time would be 7:30 and 7:45.
         */
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.SECOND, 0);
        // The start is always at or before now, so the first trigger is already due and later ones
        // stay aligned to quarter hours.
        now.set(Calendar.MINUTE, 0);
        long nowInMilliSec = now.getTime().getTime();

        /**
         * First time it will push immediately and then after every 15 minutes
         */
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, nowInMilliSec, NEWS_FETCH_INTERVAL_MILLISEC, newsFetchingPendingIntent);

    }

    /**
     * Must build the same intent and request code as scheduleNewsFetch to match the scheduled
     * PendingIntent.
     */
    public static void cancelNewsFetchScheduler(Context context){

        Intent intent = new Intent(context, NewsFetchAlarmReceiver.class);
        PendingIntent newsFetchingPendingIntent = PendingIntent.getBroadcast(context, NEWS_FETCH_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(newsFetchingPendingIntent);
    }

    public static void notifyNews(Context context, int notificationId, NewsItem newsItem) {

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("newsItem", newsItem);
        intent.putExtra("section", Constants.UNREAD);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isLaunchedFromNotification", true);

        // The request code differs per notificationId, so each notification keeps its own
        // PendingIntent and a tap opens its own newsItem.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE_NOTIFICATION_CLICK + notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(newsItem.source)
                .setContentText(newsItem.title)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager notifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing a notificationId replaces the notification already shown under that id.
        notifyMgr.notify(notificationId, notificationBuilder.build());

    }
}
