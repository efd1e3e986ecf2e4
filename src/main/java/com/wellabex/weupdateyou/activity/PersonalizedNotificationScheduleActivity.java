/*
 * Keeps a list of personalized notification times in a content provider table and keeps the alarms
 * in step with it. A CursorLoader reads the `_id`, `hour` and `minute` columns. Each delivered
 * cursor goes to the list adapter and, while the personalized setting is on, is turned into a list
 * of `Time` objects that replaces the scheduled alarms. Time picker results insert a new row, or
 * update the row whose id `onItemClick` stored in `mUpdateId`. The picker opens at 9:00 on create
 * and from the add menu action, and rows are deleted through the adapter's clear callback.
 */
package com.wellabex.weupdateyou.activity;

import android.app.LoaderManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.adapter.NotificationTimeAdapter;
import com.wellabex.weupdateyou.model.Time;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.receiver.AlarmManagerBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class PersonalizedNotificationScheduleActivity extends BaseActivity implements
        TimePickerDialog.OnTimeSetListener, LoaderManager.LoaderCallbacks<Cursor>,
        NotificationTimeAdapter.OnClickListener {

    // Timer is set at 9am for adding new time
    private static final int HOUR = 9;

    /**
     * Id passed to `initLoader`; `onCreateLoader` ignores the id, so the value only has to differ
     * from other loaders in this activity's `LoaderManager`.
     */
    private static final int NOTIFICATION_TIME_LOADER = 3;

    @BindView(R.id.rv_notfication_time)
    RecyclerView mNotificationTimeRecyclerView;

    private NotificationTimeAdapter mAdapter;
    /**
     * Null means the next `onTimeSet` inserts a new row. Otherwise it holds the `_id` of the row
     * to update: `onItemClick` sets it, and the update and the add action clear it.
     */
    private Integer mUpdateId;

    /**
     * Column order must match `COL_ID`, `COL_HOUR` and `COL_MINUTE`; reordering this array would
     * make `getInt` read the wrong column.
     */
    private final String[] NOTIFICATION_TIME_COLUMNS = {
            "_id",
            "hour",
            "minute"
    };

    public static final int COL_ID = 0;
    public static final int COL_HOUR = 1;
    public static final int COL_MINUTE = 2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized_schedule);

        ButterKnife.bind(this);
        setToolBar();
        initialize();
        // `mUpdateId` is still null on create, so a time picked here is inserted as a new row.
        openTimePickerDialog(HOUR, 0);
    }


    private void setToolBar() {
        Toolbar tb = findViewById(R.id.toolbar);
        TextView mTitle = tb.findViewById(R.id.toolbar_title);
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        mTitle.setTypeface(robotoRegular);
        tb.setTitle("");
        mTitle.setText(getString(R.string.toolbar_personalized_schedule_title));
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
        mAdapter = new NotificationTimeAdapter(this);
        mNotificationTimeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNotificationTimeRecyclerView.setAdapter(mAdapter);
        // Reuses a loader with this id if the `LoaderManager` already has one, otherwise calls
        // `onCreateLoader`; results arrive in `onLoadFinished`.
        getLoaderManager().initLoader(NOTIFICATION_TIME_LOADER, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_notification_time_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_add_time:
                result = true;
                // a new time is added, not an earlier picked item updated
                mUpdateId = null;
                openTimePickerDialog(HOUR, 0);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void openTimePickerDialog(int hour, int minute) {
        TimePickerDialog timePickerDialog;
        // The dialog takes the styled theme only in dark mode; 12- or 24-hour display follows the
        // device setting in both branches.
        if (isDarkTheme()) {
            timePickerDialog = new TimePickerDialog(this, R.style.timePickerDialogStyle,
                    this, hour, minute, DateFormat.is24HourFormat(this));
        } else {
            timePickerDialog = new TimePickerDialog(this, this, hour, minute,
                    DateFormat.is24HourFormat(this));
        }
        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        ContentValues cv = new ContentValues();
        cv.put("hour", hour);
        cv.put("minute", minute);
        Uri notificationTimeUri = NewsContract.NotificationTimeEntry.CONTENT_URI;
        // Example: clicking the row with `_id` 5 showing 8:30 and then picking 10:15 updates row 5
        // to hour 10, minute 15. With `mUpdateId` null the same pick inserts a new row instead.
        if (mUpdateId != null) {
            this.getContentResolver().update(notificationTimeUri, cv,
                    "_id = ?",
                    new String[] {String.valueOf(mUpdateId)});
            mUpdateId = null;
        } else {
            this.getContentResolver().insert(notificationTimeUri, cv);
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        Uri notificationTimeUri = NewsContract.NotificationTimeEntry.CONTENT_URI;
        return new CursorLoader(this, notificationTimeUri, NOTIFICATION_TIME_COLUMNS,
                null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter and the alarm scheduling share this one cursor; the loop below moves its
        // position but does not close it, because the loader owns the cursor.
        mAdapter.swapCursor(cursor);
        schedulePersonalizedNotification(cursor);
    }

    private void schedulePersonalizedNotification(Cursor cursor) {
        // check if personalized notification settings is on or not, if yes, schedule the notification,
        // else dont.

        boolean isNotificationOn = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.pref_scheduled_notification), false);
        // While the personalized setting is on, the alarms follow the stored times, none when
        // there are none.
        if (isNotificationOn && cursor != null) {
            List<Time> timeList = new ArrayList<>();
            // With an empty cursor `moveToFirst` fails and `isAfterLast` is true, so the loop body
            // never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Time time = new Time();
                time.hour = cursor.getInt(COL_HOUR);
                time.minute = cursor.getInt(COL_MINUTE);
                timeList.add(time);
                cursor.moveToNext();
            }
            // Cancelling first clears alarms for times that are no longer in the table before the
            // current list is scheduled.
            AlarmManagerBroadcastReceiver.cancelAlarm(this);
            AlarmManagerBroadcastReceiver.setRepeatedAlarm(this, timeList);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor that the loader is releasing.
        mAdapter.swapCursor(null);
    }


    @Override
    public void onClearItem(int id) {
        Uri notificationTimeUri = NewsContract.NotificationTimeEntry.CONTENT_URI;
        // The id comes from the clicked adapter row; exactly that `_id` row is removed.
        this.getContentResolver().delete(notificationTimeUri, "_id = ?",
                new String[] {String.valueOf(id)});
    }


    @Override
    public void onItemClick(int id, int hour, int minute) {
        // Stored so that the `onTimeSet` result from this picker updates this row instead of
        // inserting a new one.
        mUpdateId = id;
        openTimePickerDialog(hour, minute);
    }

}
