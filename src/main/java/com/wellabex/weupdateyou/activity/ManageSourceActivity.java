/*
 * Lists the feeds stored in news_feed with a search filter and lets the user drop some of them.
 * initialize builds one PopularSourceItem per feed row; saveSources later walks the same list and
 * reads each item's selection flag. Kept feeds are rebuilt into SettingModel objects from their
 * stored rows and passed to NewsUtil.insertNewsFeed. Dropped feeds have their keyword
 * display-order, source display-order and notification rows deleted by feed id.
 */
package com.wellabex.weupdateyou.activity;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.adapter.SourceListAdapter;
import com.wellabex.weupdateyou.model.PopularSourceItem;
import com.wellabex.weupdateyou.model.SettingModel;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.util.NewsUtil;
import com.wellabex.weupdateyou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's sources, all selected at first. Saving removes the sources the user unselected from
 * every table that holds them.
 */
public class ManageSourceActivity extends BaseActivity {

    private ArrayList<PopularSourceItem> mSourceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_source);

        setToolBar();
        initialize();
    }

    private void setToolBar() {
        Toolbar tb = findViewById(R.id.toolbar);
        TextView mTitle = tb.findViewById(R.id.toolbar_title);
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        mTitle.setTypeface(robotoRegular);
        tb.setTitle("");
        mTitle.setText(getString(R.string.toolbar_manage_source_title));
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
        // This list is the one the adapter shows and changes, so saveSources sees the user's
        // choices through it.
        mSourceList = new ArrayList<>();
        Cursor cursor = getContentResolver().query(NewsContract.NewsFeedEntry.CONTENT_URI,
                new String[]{"feed_id", "title", "img_link"}, null, null, null);
        while (cursor.moveToNext()) {
            PopularSourceItem item = new PopularSourceItem();
            item.mFeedId = cursor.getString(0);
            item.mTitle = cursor.getString(1);
            // A missing link becomes "null", which SourceListAdapter shows as no image.
            item.mImgLink = String.valueOf(cursor.getString(2));
            // Every feed starts as kept, so saving without a change keeps them all.
            item.mIsSelected = true;
            mSourceList.add(item);
        }
        cursor.close();

        final SourceListAdapter adapter = new SourceListAdapter(this, mSourceList);
        // The full list is given as the list the search filter works from.
        adapter.setOriginalList(mSourceList);
        // The selection is kept on each item, so a tap needs no more handling here.
        adapter.setListener(new SourceListAdapter.ItemListener() {
            @Override
            public void onItemClick(PopularSourceItem item) {
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_sources);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filtering changes only what is shown; hidden items keep their selection and are
                // still saved.
                adapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_source_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveSources();
            // Finishing right after saving returns to the previous screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * news_feed and keyword_info are rewritten with the kept sources; the other tables lose the
     * rows of the removed ones.
     */
    private void saveSources() {
        List<SettingModel> keptFeeds = new ArrayList<>();
        for (PopularSourceItem item : mSourceList) {
            if (item.mIsSelected) {
                // Kept feeds are read into SettingModels before insertNewsFeed runs, so their rows
                // are read in their current state.
                keptFeeds.add(getSettingModel(item.mFeedId));
            } else {
                getContentResolver().delete(NewsContract.KeywordDisplayOrderEntry.buildKeywordDisplayWithFeedIdUri(item.mFeedId), null, null);
                getContentResolver().delete(NewsContract.SourcesDisplayOrderEntry.buildSourcesDisplayWithFeedIdUri(item.mFeedId), null, null);
                // Notification rows are deleted by a plain feed_id match, while the display-order
                // tables use their feed-id URIs.
                getContentResolver().delete(NewsContract.KeywordNotificationEntry.CONTENT_URI, "feed_id = ?", new String[]{item.mFeedId});
            }
        }
        NewsUtil.insertNewsFeed(this, keptFeeds);
    }

    private SettingModel getSettingModel(String feedId) {
        SettingModel settingModel = new SettingModel();
        Cursor cursor = getContentResolver().query(NewsContract.NewsFeedEntry.CONTENT_URI,
                new String[]{"feed_id", "source", "top", "title", "img_link"}, "feed_id = ?", new String[]{feedId}, null);
        // The feed row is expected to exist, since the id came from the same table in initialize.
        cursor.moveToFirst();
        settingModel.mFeedId = cursor.getString(0);
        settingModel.mSource = cursor.getString(1);
        settingModel.mTop = cursor.getString(2);
        settingModel.mTitle = cursor.getString(3);
        settingModel.mNewsImageLink = cursor.getString(4);
        cursor.close();

        cursor = getContentResolver().query(NewsContract.KeywordEntry.buildKeywordWithFeedIdUri(feedId),
                new String[]{"keyword"}, null, null, null);
        while (cursor.moveToNext()) {
            // Blank keywords are skipped, such as the empty row AddSourceActivity stores for a
            // source saved without keywords.
            if (!StringUtil.isEmpty(cursor.getString(0))) {
                settingModel.mWordsArray.add(cursor.getString(0));
            }
        }
        cursor.close();
        return settingModel;
    }
}
