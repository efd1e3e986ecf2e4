/*
 * Shows notification times from a database cursor as a list, one row per cursor row, and passes
 * row taps and clear taps to the hosting context. swapCursor supplies or replaces the cursor and
 * redraws the list; until a non-null cursor is given, the list is empty. The bind step and both
 * click handlers move the same cursor, so each one reads its columns only right after its own
 * moveToPosition.
 */
package com.wellabex.weupdateyou.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.activity.PersonalizedNotificationScheduleActivity;
import com.wellabex.weupdateyou.util.StringUtil;

public class NotificationTimeAdapter extends RecyclerView.Adapter<NotificationTimeAdapter.NotificationTimeViewHolder> {

    private Cursor mCursor;
    private LayoutInflater mInflater;
    private OnClickListener mClickListener;

    public interface OnClickListener {
        void onItemClick(int id, int hour, int minute);

        void onClearItem(int id);
    }

    public NotificationTimeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // The context must implement OnClickListener, otherwise this cast throws
        // ClassCastException when the adapter is built.
        mClickListener = (OnClickListener) context;
    }

    @Override
    public NotificationTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowItem = mInflater.inflate(R.layout.row_item_notification_time, parent, false);
        return new NotificationTimeViewHolder(rowItem);
    }

    @Override
    public void onBindViewHolder(NotificationTimeViewHolder holder, final int position) {
        // Selects this row before reading any column, because the cursor is shared and its
        // position is wherever the last bind or click left it.
        mCursor.moveToPosition(position);
        // cursor columns: 0 = id, 1 = hour, 2 = minute
        int hour = mCursor.getInt(PersonalizedNotificationScheduleActivity.COL_HOUR);
        int minute = mCursor.getInt(PersonalizedNotificationScheduleActivity.COL_MINUTE);
        String displayAbleTime = StringUtil.getDisplayableTime(hour) + ":" + StringUtil.getDisplayableTime(minute);
        holder.notificationTimeTextView.setText(displayAbleTime);
        holder.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Binding other rows moves the shared cursor after this listener is set, so the
                // click moves it back to the position captured at bind time before reading the id.
                mCursor.moveToPosition(position);
                mClickListener.onClearItem(mCursor.getInt(PersonalizedNotificationScheduleActivity.COL_ID));
            }
        });
        holder.notificationTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCursor.moveToPosition(position);
                int id = mCursor.getInt(PersonalizedNotificationScheduleActivity.COL_ID);
                int hour = mCursor.getInt(PersonalizedNotificationScheduleActivity.COL_HOUR);
                int minute = mCursor.getInt(PersonalizedNotificationScheduleActivity.COL_MINUTE);
                mClickListener.onItemClick(id, hour, minute);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null cursor, the state before the first swapCursor, counts as zero rows.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        // Redraws every row, since the new cursor may differ in both size and content.
        notifyDataSetChanged();
    }

    class NotificationTimeViewHolder extends RecyclerView.ViewHolder {

        TextView notificationTimeTextView;
        View clearView;

        NotificationTimeViewHolder(View itemView) {
            super(itemView);
            notificationTimeTextView = itemView.findViewById(R.id.tv_notification_time);
            clearView = itemView.findViewById(R.id.clear_view);
        }
    }
}
