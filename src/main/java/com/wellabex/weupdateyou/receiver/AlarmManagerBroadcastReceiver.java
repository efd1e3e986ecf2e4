package com.wellabex.weupdateyou.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.wellabex.weupdateyou.model.Time;

import java.util.Calendar;
import java.util.List;

/**
 * Alarms of the notification settings: either a timed one repeating every few hours, or one daily
 * alarm per personalized time. When one fires, news is fetched and notified as the 15-minute
 * fetch does.
 */
public class AlarmManagerBroadcastReceiver extends NewsFetchAlarmReceiver {

    private static final int TIMED_ALARM_REQUEST_CODE = 301;
    /**
     * Personalized alarms take the request codes from this one upward, one per time.
     */
    private static final int PERSONALIZED_ALARM_REQUEST_CODE = 401;

    /**
     * Replaces every alarm set here with one that repeats every given number of hours.
     */
    public static void setupAlarm(Context context, String hours) {
        cancelAlarm(context);
        long intervalMillis = Integer.parseInt(hours) * AlarmManager.INTERVAL_HOUR;
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis,
                getPendingIntent(context, TIMED_ALARM_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Sets a daily alarm at each time, first firing at its next occurrence.
     */
    public static void setRepeatedAlarm(Context context, List<Time> timeList) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < timeList.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, timeList.get(i).hour);
            calendar.set(Calendar.MINUTE, timeList.get(i).minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    getPendingIntent(context, PERSONALIZED_ALARM_REQUEST_CODE + i, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Cancels the timed alarm and every personalized one.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, TIMED_ALARM_REQUEST_CODE, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmMgr.cancel(pendingIntent);
            pendingIntent.cancel();
        }
        int requestCode = PERSONALIZED_ALARM_REQUEST_CODE;
        while ((pendingIntent = getPendingIntent(context, requestCode++, PendingIntent.FLAG_NO_CREATE)) != null) {
            alarmMgr.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    private static PendingIntent getPendingIntent(Context context, int requestCode, int flags) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
