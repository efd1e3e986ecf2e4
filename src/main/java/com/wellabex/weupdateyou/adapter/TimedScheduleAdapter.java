/*
 * Lists interval strings as radio rows and checks the one equal to the selected interval. A tap is
 * reported by the row's position, not its text. The selection is fixed at construction, and the
 * host decides what the position means.
 */
package com.wellabex.weupdateyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;

import java.util.List;

/**
 * The notification intervals; the selected one is checked and a tap reports its position.
 */
public class TimedScheduleAdapter extends ArrayAdapter<String> {

    private OnIntervalClickListener mListener;
    private String mSelectedInterval;

    public interface OnIntervalClickListener {
        void onClick(int position);
    }

    public TimedScheduleAdapter(Context context, List<String> intervalList, OnIntervalClickListener listener,
                                String selectedInterval) {
        super(context, 0, intervalList);
        mListener = listener;
        mSelectedInterval = selectedInterval;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_choice, parent, false);
        }
        // The check uses equals on the full string, so it is exact and case-sensitive: "15 min"
        // does not match "15 Min".
        String interval = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_choice)).setText(interval);
        ((RadioButton) convertView.findViewById(R.id.radio_choice)).setChecked(interval.equals(mSelectedInterval));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick(position);
            }
        });
        return convertView;
    }
}
