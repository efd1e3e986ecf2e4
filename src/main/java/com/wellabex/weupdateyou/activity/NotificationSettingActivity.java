package com.wellabex.weupdateyou.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.Time;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.receiver.AlarmManagerBroadcastReceiver;
import com.wellabex.weupdateyou.view.TimedScheduleNotificationDialog;

import java.util.ArrayList;
import java.util.List;

// For setting actual notification, alarm manager is used; and the notification is scheduled in two ways, one is
// for timed-Schedule(repeating interval) and other is for Personalized-Schedule(selected by user).

public class NotificationSettingActivity extends BaseActivity {

    /**
     * This field is bound to the switch_scheduled_notification view but drives the timed,
     * repeating-interval schedule.
     */
    @BindView(R.id.switch_scheduled_notification)
    SwitchCompat mTimedScheduleSwitch;

    /**
     * This field is bound to the switch_timed_notification view but drives the personalized,
     * user-picked schedule.
     */
    @BindView(R.id.switch_timed_notification)
    SwitchCompat mPersonalizedScheduleSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);

        ButterKnife.bind(this);

        setToolBar();
        initialize();
    }


    // Set up our toolbar
    private void setToolBar() {
        Toolbar tb = findViewById(R.id.toolbar);
        TextView mTitle = tb.findViewById(R.id.toolbar_title);
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        mTitle.setTypeface(robotoRegular);
        tb.setTitle("");
        mTitle.setText(getString(R.string.toolbar_notification_settings_title));
        tb.setNavigationIcon(R.drawable.back_ic);
        setSupportActionBar(tb);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initialize() {
        setSwitchListener();
    }

    // Handle the switch callback
    private void setSwitchListener() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor spe = sp.edit();
        boolean isTimedNotificationOn = sp.getBoolean(getString(R.string.pref_timed_notification), true);
        boolean isScheduledNotificationOn = sp.getBoolean(getString(R.string.pref_scheduled_notification), false);
        // Saved state is restored before the listeners are attached, so restoring it neither sets
        // nor cancels an alarm.
        if (isTimedNotificationOn) mTimedScheduleSwitch.setChecked(true);
        if (isScheduledNotificationOn) mPersonalizedScheduleSwitch.setChecked(true);

        mTimedScheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Unchecking the other switch fires its listener with checked false. Its
                // cancelNotification call then does nothing, because this switch is already
                // checked.
                if (checked) {
                    mPersonalizedScheduleSwitch.setChecked(false);
                    spe.putBoolean(getString(R.string.pref_timed_notification), true).apply();
                    turnOnTimedScheduleNotification();
                } else {
                   // The switch is already unchecked when this runs, so the alarm is cancelled
                   // only if the other switch is off too.
                   cancelNotification();
                    spe.putBoolean(getString(R.string.pref_timed_notification), false).apply();
                }
            }
        });

        mPersonalizedScheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mTimedScheduleSwitch.setChecked(false);
                    spe.putBoolean(getString(R.string.pref_scheduled_notification), true).apply();
                    turnOnPersonalizedNotification();
                } else {
                    cancelNotification();
                    spe.putBoolean(getString(R.string.pref_scheduled_notification), false).apply();
                }
            }
        });
    }


    /**
     * Handles only the two schedule rows. Any other view id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_timed_schedule:
                openTimedScheduleIntervalDialog();
                break;
            case R.id.view_personalized_schedule:
                Intent startSchedule = new Intent(this, PersonalizedNotificationScheduleActivity.class);
                startActivity(startSchedule);
                break;
        }
    }


    // Open the dialog by taking last saved index (default is index 2 if nothing saved yet) and then load
    // the appropriate interval. After selection, listener gets the index of interval from the dialog and passes
    // it to set the alarm interval.
    private void openTimedScheduleIntervalDialog() {
        // Index 2 is the fallback when no interval has been chosen. The stored index must stay
        // within both interval arrays.
        int intervalIndex = PreferenceManager.getDefaultSharedPreferences(this).
                getInt(getString(R.string.pref_scheduled_interval_index), 2);
        String [] intervalArrays = getResources().getStringArray(R.array.timed_schedule_interval);
        // A stored index past the end of the array throws here.
        String selectedInterval = intervalArrays[intervalIndex];
        TimedScheduleNotificationDialog dialogView = new TimedScheduleNotificationDialog(this, selectedInterval);
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.showDialog();
        dialogView.setListener(new TimedScheduleNotificationDialog.TimedScheduledClickListener() {
            @Override
            public void onIntervalClick(int index) {
                changeInterval(index);
            }
        });
    }


    // Here, alarm manager is set with chosen interval, and alarm takes care to give us the result on
    // given interval. Every time the interval is changed while the timed schedule is on, a new alarm
    // is set to that interval; otherwise the interval is only stored for when it is turned on.
    private void changeInterval(int index) {
        // The values array must line up with the labels in timed_schedule_interval, so the index
        // picked in the dialog maps to its matching value.
        String [] intervalValues = getResources().getStringArray(R.array.timed_schedule_interval_values);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(getString(R.string.pref_scheduled_interval_index), index).apply();
        if (mTimedScheduleSwitch.isChecked()) {
            AlarmManagerBroadcastReceiver.setupAlarm(this, intervalValues[index]);
        }
    }


    // cancel notification if both scheduled are off
    private void cancelNotification() {
        // cancelAlarm takes no schedule type and would stop whichever schedule is active, so it
        // runs only when neither switch is on.
        if (!mTimedScheduleSwitch.isChecked() && !mPersonalizedScheduleSwitch.isChecked()) {
            AlarmManagerBroadcastReceiver.cancelAlarm(this);
        }
    }

    // setting timed alarm
    private void turnOnTimedScheduleNotification() {
        // The fallback comes from a string resource and must parse as an integer, or parseInt
        // throws.
        int intervalIndex = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(getString(R.string.pref_scheduled_interval_index),
                Integer.parseInt(getString(R.string.default_timed_interval_index)));
        String interval = getResources().getStringArray(R.array.timed_schedule_interval_values)[intervalIndex];
        AlarmManagerBroadcastReceiver.setupAlarm(this, interval);
    }

    // setting personalized alarm
    private void turnOnPersonalizedNotification() {

        // Query the database to get previously save times.

        Uri notificationTimeUri = NewsContract.NotificationTimeEntry.CONTENT_URI;
        // Column order sets the getInt indexes below: 0 is hour, 1 is minute.
        String [] projection = {"hour", "minute"};
        Cursor cursor = this.getContentResolver().query(notificationTimeUri, projection, null, null, null);
        // With no saved times, the old alarm is cancelled and nothing is scheduled.
        if (cursor != null) {
            List<Time> timeList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Time time = new Time();
                time.hour = cursor.getInt(0);
                time.minute = cursor.getInt(1);
                timeList.add(time);
                cursor.moveToNext();
            }
            cursor.close();
            // The old alarm is cleared first, so only the current list of times stays scheduled.
            AlarmManagerBroadcastReceiver.cancelAlarm(this);
            AlarmManagerBroadcastReceiver.setRepeatedAlarm(this, timeList);
        }
    }
}
