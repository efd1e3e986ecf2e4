package com.wellabex.weupdateyou.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner entries shown in the given row layout, whose root is a TextView.
 */
public class TopListSpinnerAdapter extends ArrayAdapter<String> {

    public TopListSpinnerAdapter(Context context, int layout, List<String> items) {
        super(context, layout, items);
        setDropDownViewResource(layout);
    }
}
