/*
 * Renders NewsViewModal choices as rows with a picture, a label and a radio button, and checks the
 * row whose name equals the selected view given at construction. Tapping any row passes that
 * choice's name to the listener. The adapter never changes mSelectedView, so the checked row moves
 * only if the host builds a new adapter.
 */
package com.wellabex.weupdateyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.NewsViewModal;

import java.util.List;

/**
 * The news view choices with their pictures; the selected one is checked and a tap reports the
 * choice's name.
 */
public class ChangeViewAdapter extends ArrayAdapter<NewsViewModal> {

    private OnChangeViewClickListener mListener;
    private String mSelectedView;

    public interface OnChangeViewClickListener {
        void onClick(String name);
    }

    public ChangeViewAdapter(Context context, List<NewsViewModal> viewModalList, OnChangeViewClickListener listener,
                             String selectedView) {
        super(context, 0, viewModalList);
        mListener = listener;
        mSelectedView = selectedView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates the shared choice layout only when
        // none is.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_choice, parent, false);
        }
        final NewsViewModal newsViewModal = getItem(position);
        ImageView image = convertView.findViewById(R.id.image_choice);
        image.setImageResource(newsViewModal.getmResId());
        // Visibility is set every time, because a recycled row keeps whatever visibility it had
        // before.
        image.setVisibility(View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_choice)).setText(newsViewModal.getmName());
        ((RadioButton) convertView.findViewById(R.id.radio_choice)).setChecked(newsViewModal.getmName().equals(mSelectedView));
        // The click listener is rebound on each call, so a recycled row reports the item now at
        // its position and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick(newsViewModal.getmName());
            }
        });
        return convertView;
    }
}
