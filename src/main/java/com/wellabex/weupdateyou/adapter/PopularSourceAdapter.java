/*
 * Lists popular sources, each with a title and either a loaded image or a short text built from
 * the title, and reports row taps to an optional listener. setItems replaces the shown list.
 * filter narrows the shown list from a separate full list, which must first be given through
 * setOriginalList. Items are shared objects, so a failed image load recorded on an item is seen by
 * every later bind of it, including in filtered lists.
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.PopularSourceItem;
import com.wellabex.weupdateyou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PopularSourceAdapter extends RecyclerView.Adapter<PopularSourceAdapter.CustomViewHolder> {
    private Context mContext;
    /**
     * The list currently shown. filter swaps in a new list and leaves the list it reads from
     * unchanged.
     */
    private List<PopularSourceItem> mItems;
    private ItemListener mListener;
    /**
     * The full list that filter searches. While it is null or empty, filter leaves the shown list
     * unchanged.
     */
    private List<PopularSourceItem> mOriginalList;

    public interface ItemListener {
        void onItemClick(PopularSourceItem item);
    }

    public PopularSourceAdapter(Context context, ArrayList<PopularSourceItem> items) {
        mContext = context;
        mItems = items;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView newsImage;
        TextView newsShortText;

        CustomViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.source_title);
            newsImage = view.findViewById(R.id.image_news);
            newsShortText = view.findViewById(R.id.tv_news_short_text);
        }
    }

    @Override
    public PopularSourceAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_source_item, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        viewHolder.txtTitle = view.findViewById(R.id.source_title);
        // Loads the Roboto font from assets for each new holder and applies it to the title.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
        viewHolder.txtTitle.setTypeface(font);
        return viewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder viewHolder, int i) {
        //Get the current item
        final PopularSourceItem popularSourceItem = mItems.get(i);
        viewHolder.txtTitle.setText(popularSourceItem.mTitle);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener is optional; taps are ignored until setListener is called.
                if (mListener != null) {
                    mListener.onItemClick(popularSourceItem);
                }
            }
        });

        // An empty link or the literal text "null" counts as no image, so the short text is shown
        // and no load is started.
        if (!popularSourceItem.mImgLink.equals("") && !popularSourceItem.mImgLink.equals("null")) {
            viewHolder.newsShortText.setVisibility(View.GONE);
            viewHolder.newsImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(popularSourceItem.mImgLink).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Blanking the link makes later binds of this item go straight to the text
                    // branch instead of trying the failed load again.
                    popularSourceItem.mImgLink = "";
                    viewHolder.newsImage.setVisibility(View.GONE);
                    viewHolder.newsShortText.setVisibility(View.VISIBLE);
                    viewHolder.newsShortText.setText(StringUtil.extractFirstCharacters(popularSourceItem.mTitle));
                    // Returning false lets Glide still run its own failure handling on the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    // Returning false lets Glide set the loaded drawable into the image view as
                    // usual.
                    return false;
                }
            }).into(viewHolder.newsImage);
        } else {
            // Cancels a load still pending for the item this holder showed before.
            Glide.clear(viewHolder.newsImage);
            viewHolder.newsImage.setVisibility(View.GONE);
            viewHolder.newsShortText.setVisibility(View.VISIBLE);
            viewHolder.newsShortText.setText(StringUtil.extractFirstCharacters(popularSourceItem.mTitle));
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
        if (mOriginalList == null || mOriginalList.isEmpty()) {
            return;
        }
        List<PopularSourceItem> mFilteredItem = new ArrayList<>();
        // Matching is a case-insensitive substring test on titles. For example, the query "Tech"
        // keeps the title "Daily Technology", and an empty query keeps every item.
        query = query.toLowerCase();
        for (PopularSourceItem popularSourceItem : mOriginalList) {
            if (popularSourceItem.mTitle.toLowerCase().contains(query)) {
                mFilteredItem.add(popularSourceItem);
            }
        }
        // setItems also redraws the list, so the filtered rows appear at once.
        setItems(mFilteredItem);
    }
}
