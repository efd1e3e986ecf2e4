/*
 * Serves source suggestions to a list view and filters them as the user types. getCount, getItem
 * and getView all read mFilteredData, which starts as the full suggestion list and is replaced by
 * each filter result that has matches. A non-empty query keeps suggestions whose title or domain
 * contains it, ignoring case. An empty query shows the separate add-source list. A row shows an
 * image only for add-source suggestions that carry an image id.
 */
package com.wellabex.weupdateyou.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.SourceSuggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for filtering and showing source search suggestions
 */
public class SuggestionAdapter extends ArrayAdapter<SourceSuggestion> implements Filterable {

    private List<SourceSuggestion> mSourceSuggestionList;
    /**
     * The list currently shown. It may point at the full list, at the add-source list, or at a
     * list built by the filter.
     */
    private List<SourceSuggestion> mFilteredData;
    private List<SourceSuggestion> mAddSourceList;

    private SuggestionFilter mFilter;

    public SuggestionAdapter(Context context, List<SourceSuggestion> suggestionList, List<SourceSuggestion> addSourceList) {
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // default layout of ArrayAdapter.
        super(context, 0, suggestionList);
        mSourceSuggestionList = suggestionList;
        mFilteredData = suggestionList;
        mAddSourceList = addSourceList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_search_suggestion, parent, false);
            viewHolder.suggestionText = convertView.findViewById(R.id.search_suggestion);
            viewHolder.sourceImage = convertView.findViewById(R.id.image_source);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // get the current suggestion
        SourceSuggestion sourceSuggestion = mFilteredData.get(position);
        viewHolder.suggestionText.setText(sourceSuggestion.getmTitle());
        if (sourceSuggestion.ismIsAddSource()) {
            // An image id of -1 hides the image view, as does any suggestion that is not an
            // add-source one.
            if (sourceSuggestion.getmImageId() != -1) {
                viewHolder.sourceImage.setImageResource(sourceSuggestion.getmImageId());
                viewHolder.sourceImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sourceImage.setVisibility(View.GONE);
            }
        } else {
            viewHolder.sourceImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Nullable
    @Override
    public SourceSuggestion getItem(int position) {
        return mFilteredData.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused, so every caller gets the same
        // instance.
        if (mFilter == null) {
            mFilter = new SuggestionFilter();
        }
        return mFilter;
    }

    private class SuggestionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // when a user search for available source, we display a filtered list
            // when the user has not entered anything in search view, we want to go back and display the list of default selected source.
            if (constraint != null && constraint.length() != 0) {
                List<SourceSuggestion> nSourceSuggestionList = new ArrayList<>();
                // Each suggestion is added at most once. The domain is checked only when the title
                // does not match, and only if the domain is not null. For example, the query "net"
                // keeps a suggestion titled "Daily News" whose domain is "daily.net".
                for (SourceSuggestion sourceSuggestion : mSourceSuggestionList) {
                    if (sourceSuggestion.getmTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        nSourceSuggestionList.add(sourceSuggestion);
                    } else if (sourceSuggestion.getmDomain() != null) {
                        if (sourceSuggestion.getmDomain().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            nSourceSuggestionList.add(sourceSuggestion);
                        }
                    }
                }
                results.values = nSourceSuggestionList;
                results.count = nSourceSuggestionList.size();
            } else {
                // A null or empty query shows the add-source list rather than the full suggestion
                // list.
                results.values = mAddSourceList;
                results.count = mAddSourceList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // When nothing matches, mFilteredData keeps its earlier contents and the adapter is
            // marked invalid instead of being redrawn with new data.
            if (filterResults.count == 0) {
                notifyDataSetInvalidated();
            } else {
                // performFiltering runs on a worker thread, and this runs on the UI thread, where
                // the shown list is swapped and the rows are redrawn.
                mFilteredData = (List<SourceSuggestion>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }

    public static class ViewHolder {
        public TextView suggestionText;
        private ImageView sourceImage;
    }

}
