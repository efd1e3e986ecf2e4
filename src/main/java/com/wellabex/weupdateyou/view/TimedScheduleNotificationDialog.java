/*
 * Shows a cancelable list dialog of notification intervals from the timed_schedule_interval string
 * array. TimedScheduleAdapter gets the list, this dialog as the click callback and the current
 * interval string. When a row is clicked, onClick passes its position to the listener set through
 * setListener and closes the dialog. The listener gets an index into that array, not the interval
 * text.
 */
package com.wellabex.weupdateyou.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.adapter.TimedScheduleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimedScheduleNotificationDialog extends Dialog implements TimedScheduleAdapter.OnIntervalClickListener {
    private Context mContext;
    private ListView mListView;
    private TimedScheduledClickListener mListener;
    private String mInterval;

    public interface TimedScheduledClickListener {
        void onIntervalClick(int position);
    }

    public void setListener(TimedScheduledClickListener mListener) {
        this.mListener = mListener;
    }

    public TimedScheduleNotificationDialog(Context context, String interval) {
        super(context);
        this.mContext = context;
        this.mInterval = interval;
    }

    public void showDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_timed_scheduled);
        mListView = findViewById(R.id.listView);
        String[] intervalArray = mContext.getResources().getStringArray(R.array.timed_schedule_interval);
        // Wraps the array in a new ArrayList, since Arrays.asList alone gives a fixed-size view of
        // the array.
        List<String> intervalList = new ArrayList<>(Arrays.asList(intervalArray));
        TimedScheduleAdapter timedScheduleAdapter = new TimedScheduleAdapter(mContext, intervalList, this, mInterval);
        mListView.setAdapter(timedScheduleAdapter);
        show();
    }

    @Override
    public void onClick(int position) {
        // The row index goes through unchanged; for example, tapping the second interval reports
        // 1.
        mListener.onIntervalClick(position);
        dismiss();
    }
}
