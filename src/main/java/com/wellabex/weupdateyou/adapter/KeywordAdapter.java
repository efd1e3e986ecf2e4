/*
 * RecyclerView adapter that shows a list of keyword rows, each with an editable keyword and a
 * notification switch, followed by a Save button row and, in edit mode, a Remove button row. The
 * constructor copies the caller's list and may append an empty row. getItemViewType maps positions
 * past the list to the button rows. onBindViewHolder attaches listeners that write text and switch
 * changes back into the list. In news-feed mode, typing in the last row appends a new empty row.
 * The adapter must be attached to a RecyclerView before setCacheSize runs, because it uses
 * mRecyclerView.
 */
package com.wellabex.weupdateyou.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.model.KeywordItem;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {

    // To check different type of view for keyword, save and remove button.
    private static final int TYPE_KEYWORD = 0;
    /**
     * Keyword rows take positions 0 to size-1, Save takes position size, and Remove takes size+1.
     */
    private static final int TYPE_SAVE_BUTTON = 1;
    private static final int TYPE_REMOVE_BUTTON = 2;

    private LayoutInflater mInflater;
    private Context mContext;
    private List<KeywordItem> mKeywordItemList;
    private boolean mIsEdit;
    private boolean mIsNewsFeed;
    private RecyclerView mRecyclerView;

    public KeywordAdapter(Context context, List<KeywordItem> itemList, boolean isEdit, boolean isNewsFeed) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // Because the list is copied, appended empty rows never change the caller's list, but the
        // KeywordItem objects themselves are shared.
        mKeywordItemList = new ArrayList<>(itemList);
        mIsEdit = isEdit;
        mIsNewsFeed = isNewsFeed;
        if (mIsEdit) {
            // A news-feed edit always gets a blank trailing row to type into. Other edits get one
            // only when there are no keywords, so at least one row exists.
            if (mIsNewsFeed) {
                // Add an empty keyword row for news feed.
                KeywordItem item = new KeywordItem();
                item.setmNotificationEnabled(true);
                mKeywordItemList.add(item);
            } else if (mKeywordItemList.isEmpty()) {
                // Add an empty keyword row if none keyword is available.
                KeywordItem item = new KeywordItem();
                item.setmNotificationEnabled(true);
                mKeywordItemList.add(item);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // setCacheSize needs this reference, so addNewEditTextForKeyword only works after
        // attachment.
        mRecyclerView = recyclerView;
        setCacheSize();
    }

    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_KEYWORD) {
            view = mInflater.inflate(R.layout.row_item_keyword, parent, false);
            return new KeywordViewHolder(view);
        } else if (viewType == TYPE_SAVE_BUTTON) {
            view = mInflater.inflate(R.layout.row_item_save_btn, parent, false);
            return new KeywordViewHolder(view);
        } else {
            view = mInflater.inflate(R.layout.row_item_remove_btn, parent, false);
            return new KeywordViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final KeywordViewHolder holder, final int position) {
        // Save and Remove rows are inflated but have nothing bound here.
        if (getItemViewType(position) == TYPE_KEYWORD) {
            if (position < mKeywordItemList.size()) {
                KeywordItem keywordItem = mKeywordItemList.get(position);
                holder.keyword.setText(keywordItem.getmKeyword());
                holder.notificationSwitch.setChecked(keywordItem.ismNotificationEnabled());
                // Make keyword editText read-only.
                if (!mIsNewsFeed && mIsEdit) {
                    holder.keyword.setEnabled(false);
                    holder.keyword.setTextColor(ContextCompat.getColor(mContext, R.color.color_dark_gray));
                }
            }

            // Hide the switch for the trailing empty keyword row.
            if (position > 0 && position == mKeywordItemList.size() - 1
                    && mKeywordItemList.get(position).getmKeyword().trim().equals("")) {
                holder.notificationSwitch.setVisibility(View.INVISIBLE);
            }

            holder.keyword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The position captured at bind time decides which list item every later text
                    // change writes to.
                    updateKeywordListData(position, charSequence.toString());
                    // For example, in a news feed with 2 rows, typing in row 1 shows its switch
                    // and appends a blank row at index 2. Save then moves from position 2 to 3.
                    if (position == (mKeywordItemList.size() - 1) && mIsNewsFeed) {
                        holder.notificationSwitch.setVisibility(View.VISIBLE);
                        addNewEditTextForKeyword();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            holder.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateNotification(position, b);
                }
            });
        }
    }

    /**
     * In edit mode with 3 keywords this returns 5: keywords at 0–2, Save at 3, Remove at 4. In
     * view mode it returns 4.
     */
    @Override
    public int getItemCount() {
        int length;
        if (mIsEdit) {
            // Add one extra view for Save button and one for Remove Button respectively.
            length = mKeywordItemList.size() + 2;
        } else {
            // Add one extra view for Save button.
            length = mKeywordItemList.size() + 1;
        }
        return length;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mKeywordItemList.size()) {
            return TYPE_KEYWORD;
        } else if (position == mKeywordItemList.size()) {
            return TYPE_SAVE_BUTTON;
        } else {
            return TYPE_REMOVE_BUTTON;
        }
    }

    /*
     * Add new EditText if user want to add new one and update List with last index.
     */
    private void addNewEditTextForKeyword() {
        KeywordItem item = new KeywordItem();
        item.setmNotificationEnabled(true);
        mKeywordItemList.add(item);
        // Only the new keyword position is announced, and the button rows after it shift down by
        // one.
        notifyItemInserted(mKeywordItemList.size() - 1);
        setCacheSize();
    }

    private void updateKeywordListData(int pos, String data) {
        mKeywordItemList.get(pos).setmKeyword(data);
    }

    private void updateNotification(int pos, boolean value) {
        mKeywordItemList.get(pos).setmNotificationEnabled(value);
    }

    /**
     * Returns the adapter's live list, including any blank trailing row, with the edits the
     * listeners have written into it.
     */
    public List<KeywordItem> getModifiedKeywordList() {
        return mKeywordItemList;
    }

    // Helper method to set cache size of view as per size of List.
    private void setCacheSize() {
        // The cache size is kept equal to getItemCount, so each row, buttons included, can stay
        // cached instead of being rebound.
        if (mIsEdit) {
            mRecyclerView.setItemViewCacheSize(mKeywordItemList.size() + 2);
        } else {
            mRecyclerView.setItemViewCacheSize(mKeywordItemList.size() + 1);
        }
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder {

        EditText keyword;
        SwitchCompat notificationSwitch;

        /**
         * These fields are only read for keyword rows, in onBindViewHolder.
         */
        public KeywordViewHolder(View itemView) {
            super(itemView);
            keyword = itemView.findViewById(R.id.keyword_edit_text);
            notificationSwitch = itemView.findViewById(R.id.notification_switch);
        }
    }
}
