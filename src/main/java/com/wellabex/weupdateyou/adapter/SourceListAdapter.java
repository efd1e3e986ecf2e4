/*
 * Lists sources, each with a title, an image or a short text built from the title, and a checkmark
 * that toggles when the row is tapped. The selection is stored on each item object. It therefore
 * survives rebinding, and it survives filtering, which builds new lists from the same objects held
 * in the list given to setOriginalList. Each tap flips the item's flag, redraws its checkmark and
 * passes the item to the listener.
 */
package com.wellabex.weupdateyou.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.PopularSourceItem;
import com.wellabex.weupdateyou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SourceListAdapter extends RecyclerView.Adapter<SourceListAdapter.SourceListViewHolder> {

    private static final String TAG = SourceListAdapter.class.getSimpleName();

    private Context mContext;
    private List<PopularSourceItem> mItems;
    private List<PopularSourceItem> mOriginalList;
    private ItemListener mListener;
    /**
     * Created once here and shared by every holder, so the font asset is read only once per
     * adapter.
     */
    private Typeface mRobotoRegular;

    public SourceListAdapter(Context context, ArrayList<PopularSourceItem> items) {
        mContext = context;
        mItems = items;
        mRobotoRegular = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
    }

    class SourceListViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView newsImage;
        TextView newsShortText;
        ImageView mSourceSelectionImg;

        SourceListViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.source_title);
            newsImage = itemView.findViewById(R.id.image_news);
            newsShortText = itemView.findViewById(R.id.tv_news_short_text);
            mSourceSelectionImg = itemView.findViewById(R.id.selection_image);
        }
    }

    @Override
    public SourceListAdapter.SourceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_source, parent, false);
        SourceListViewHolder viewHolder = new SourceListViewHolder(view);
        viewHolder.txtTitle.setTypeface(mRobotoRegular);
        return viewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final SourceListViewHolder viewHolder, int i) {
        //Get the current item
        final PopularSourceItem model = mItems.get(i);
        viewHolder.txtTitle.setText(model.mTitle);
        // The checkmark is drawn from the stored flag on every bind, because a recycled holder may
        // still show the previous item's state.
        if (model.mIsSelected) {
            viewHolder.mSourceSelectionImg.setImageResource(R.drawable.ic_checkmark);
        } else {
            viewHolder.mSourceSelectionImg.setImageResource(R.drawable.ic_checkmark_empty);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and redraws only this row's checkmark, without notifying
                // the adapter; the other rows are left as they are.
                model.mIsSelected = !model.mIsSelected;
                if (model.mIsSelected) {
                    viewHolder.mSourceSelectionImg.setImageResource(R.drawable.ic_checkmark);
                } else {
                    viewHolder.mSourceSelectionImg.setImageResource(R.drawable.ic_checkmark_empty);
                }
                // The listener is called without a null check, so setListener must be called
                // before any row is tapped.
                mListener.onItemClick(model);
            }
        });

        // As in the popular list, an empty link or the text "null" means no image, and the short
        // text from the title is shown instead.
        if (!model.mImgLink.equals("") && !model.mImgLink.equals("null")) {
            viewHolder.newsShortText.setVisibility(View.GONE);
            viewHolder.newsImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(model.mImgLink).into(viewHolder.newsImage);
        } else {
            viewHolder.newsImage.setVisibility(View.GONE);
            viewHolder.newsShortText.setVisibility(View.VISIBLE);
            viewHolder.newsShortText.setText(StringUtil.extractFirstCharacters(model.mTitle));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != mItems ? mItems.size() : 0);
    }

    public void setListener(ItemListener listener) {
        mListener = listener;
    }

    public void setItems(List<PopularSourceItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void setOriginalList(List<PopularSourceItem> itemList) {
        mOriginalList = itemList;
    }

    public void filter(String query) {
        // With no full list there is nothing to filter from, so the shown list stays as it is.
        if (mOriginalList == null || mOriginalList.isEmpty()) {
            return;
        }
        List<PopularSourceItem> mFilteredItem = new ArrayList<>();
        // Titles are matched case-insensitively. For example, "SPORT" keeps "Local Sports", and an
        // empty query keeps every item.
        query = query.toLowerCase();
        for (PopularSourceItem popularSourceItem : mOriginalList) {
            if (popularSourceItem.mTitle.toLowerCase().contains(query)) {
                mFilteredItem.add(popularSourceItem);
            }
        }
        setItems(mFilteredItem);
    }

    public interface ItemListener {
        void onItemClick(PopularSourceItem item);
    }
}
