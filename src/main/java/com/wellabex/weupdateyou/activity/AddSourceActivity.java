/*
 * Lets the user pick a news source and save it with keywords. The source can come from the stored
 * suggestions, the popular-source list, or the typed text. initialize loads the suggestions
 * through the content resolver, hands them to both adapters, and ties the search box to both
 * filters. Every pick goes through openBottomSheet, which records the chosen title and source in
 * fields and gives the sheet a fresh keyword adapter. Save then reads those fields and that
 * adapter in saveSource and finishes the activity, so the sheet has to be opened before Save can
 * work.
 */
package com.wellabex.weupdateyou.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.adapter.KeywordAdapter;
import com.wellabex.weupdateyou.adapter.PopularSourceAdapter;
import com.wellabex.weupdateyou.adapter.SuggestionAdapter;
import com.wellabex.weupdateyou.model.KeywordItem;
import com.wellabex.weupdateyou.model.PopularSourceItem;
import com.wellabex.weupdateyou.model.SourceSuggestion;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.util.StringUtil;
import com.wellabex.weupdateyou.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the suggested sources. Picking one opens a bottom sheet where keywords are entered;
 * Save stores the source with them, Remove closes the sheet.
 */
public class AddSourceActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; initialize builds the BottomSheetBehavior from it,
     * so binding has to happen first.
     */
    @BindView(R.id.bottom_sheet)
    View mBottomSheet;

    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Assigned in initialize after the suggestion click listener is registered; the listener reads
     * it only when a click arrives, and by then it is set.
     */
    private EditText mSearchEditText;
    /**
     * Replaced on every openBottomSheet, so keywords typed for an earlier pick are dropped;
     * saveSource reads the edited list from whichever adapter is current.
     */
    private KeywordAdapter mKeywordAdapter;
    /**
     * Stored as the news_feed title and as the source column of the keyword_info and display-order
     * rows.
     */
    private String mSelectedTitle;
    /**
     * Stored as the news_feed source; for a typed entry it is the same text as the title.
     */
    private String mSelectedSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_source);
        // Has to run before initialize, which reads the bound mBottomSheet.
        ButterKnife.bind(this);

        setToolBar();
        initialize();
    }

    private void setToolBar() {
        Toolbar tb = findViewById(R.id.toolbar);
        TextView mTitle = tb.findViewById(R.id.toolbar_title);
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        mTitle.setTypeface(robotoRegular);
        // Clearing the built-in title leaves only the custom TextView visible.
        tb.setTitle("");
        mTitle.setText(getString(R.string.toolbar_add_source_title));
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
        // Read once; the same list feeds both the suggestion adapter and the popular-source list.
        List<SourceSuggestion> suggestionList = getSourceSuggestions();

        // The two add-source entries are given alongside the stored suggestions; the adapter's
        // filter decides which rows appear.
        final SuggestionAdapter suggestionAdapter = new SuggestionAdapter(this, suggestionList, getAddSourceList());
        ListView suggestionListView = findViewById(R.id.lv_suggestions);
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SourceSuggestion suggestion = suggestionAdapter.getItem(position);
                // An add-source entry adds what the user typed, and nothing when nothing is typed.
                if (suggestion.ismIsAddSource()) {
                    // Trimming means a query of only spaces counts as nothing typed.
                    String typed = mSearchEditText.getText().toString().trim();
                    if (!typed.isEmpty()) {
                        openBottomSheet(typed, typed);
                    }
                } else {
                    openBottomSheet(suggestion.getmTitle(), suggestion.getmSource());
                }
            }
        });
        // An empty query shows the add-source entries.
        suggestionAdapter.getFilter().filter("");

        ArrayList<PopularSourceItem> popularSourceList = new ArrayList<>();
        // Each suggestion's title and source are copied into a PopularSourceItem, the type that
        // adapter takes; the domain is not carried over.
        for (SourceSuggestion suggestion : suggestionList) {
            PopularSourceItem item = new PopularSourceItem();
            item.mTitle = suggestion.getmTitle();
            item.mSource = suggestion.getmSource();
            popularSourceList.add(item);
        }
        final PopularSourceAdapter popularSourceAdapter = new PopularSourceAdapter(this, popularSourceList);
        popularSourceAdapter.setOriginalList(popularSourceList);
        popularSourceAdapter.setListener(new PopularSourceAdapter.ItemListener() {
            @Override
            public void onItemClick(PopularSourceItem item) {
                openBottomSheet(item.mTitle, item.mSource);
            }
        });
        RecyclerView popularRecyclerView = findViewById(R.id.rv_popular_sources);
        popularRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        popularRecyclerView.setAdapter(popularSourceAdapter);

        mSearchEditText = findViewById(R.id.et_search);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke filters both lists with the same text.
                suggestionAdapter.getFilter().filter(charSequence);
                popularSourceAdapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        // The sheet starts hidden; only openBottomSheet expands it.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private List<SourceSuggestion> getSourceSuggestions() {
        List<SourceSuggestion> suggestionList = new ArrayList<>();
        // Columns are read by position (0 title, 1 source, 2 domain), so the projection order here
        // has to match the reads below.
        Cursor cursor = getContentResolver().query(NewsContract.SourceSuggestionEntry.CONTENT_URI,
                new String[]{"title", "source", "domain"}, null, null, null);
        while (cursor.moveToNext()) {
            SourceSuggestion suggestion = new SourceSuggestion();
            suggestion.setmTitle(cursor.getString(0));
            suggestion.setmSource(cursor.getString(1));
            suggestion.setmDomain(cursor.getString(2));
            suggestionList.add(suggestion);
        }
        cursor.close();
        return suggestionList;
    }

    private List<SourceSuggestion> getAddSourceList() {
        // Add-source entries have no source of their own; a click on one takes its source from the
        // typed text.
        SourceSuggestion website = new SourceSuggestion();
        website.setmTitle(getString(R.string.add_website));
        website.setmIsAddSource(true);
        website.setmImageId(Utils.getWebIcon(this));

        SourceSuggestion youtube = new SourceSuggestion();
        youtube.setmTitle(getString(R.string.add_youtube_channel));
        youtube.setmIsAddSource(true);
        youtube.setmImageId(Utils.getYoutubeIcon(this));

        List<SourceSuggestion> addSourceList = new ArrayList<>();
        addSourceList.add(website);
        addSourceList.add(youtube);
        return addSourceList;
    }

    private void openBottomSheet(String title, String source) {
        mSelectedTitle = title;
        mSelectedSource = source;
        ((TextView) findViewById(R.id.tv_sheet_title)).setText(title);
        // An empty list each time, so the sheet always opens with no keywords.
        mKeywordAdapter = new KeywordAdapter(this, new ArrayList<KeywordItem>(), true, true);
        RecyclerView keywordRecyclerView = findViewById(R.id.rv_keywords);
        keywordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        keywordRecyclerView.setAdapter(mKeywordAdapter);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The Save and Remove rows of the keyword sheet.
     */
    public void onClick(View view) {
        // Only the Save and Remove ids act; any other view routed here does nothing.
        switch (view.getId()) {
            case R.id.btn_save:
                saveSource();
                // Finishing returns to the previous screen; HomeActivity reloads its filter chips
                // in onResume.
                finish();
                break;
            case R.id.btn_remove:
                // Nothing is stored; the selection fields keep their values until the next pick
                // overwrites them.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }

    /**
     * Stores the source under the next free feed id, with its non-blank keywords and their
     * notification switches, and appends it to the source display order. With no keyword, it gets
     * one keyword row with an empty keyword, as sign-in gives such a feed, so Home has its filter.
     */
    private void saveSource() {
        // The new feed id is one above the largest stored feed_id, e.g. a maximum of 7 gives "8".
        Cursor cursor = getContentResolver().query(NewsContract.NewsFeedEntry.CONTENT_URI,
                new String[]{"MAX(feed_id)"}, null, null, null);
        cursor.moveToFirst();
        String feedId = String.valueOf(cursor.getLong(0) + 1);
        cursor.close();

        ContentValues feedCv = new ContentValues();
        feedCv.put("feed_id", feedId);
        feedCv.put("source", mSelectedSource);
        feedCv.put("title", mSelectedTitle);
        // The keyword, notification and display-order rows below all carry this same feedId.
        getContentResolver().bulkInsert(NewsContract.NewsFeedEntry.CONTENT_URI, new ContentValues[]{feedCv});

        List<ContentValues> keywordCvList = new ArrayList<>();
        List<ContentValues> notificationCvList = new ArrayList<>();
        // Each non-blank keyword yields one keyword row and one notification row, both with the
        // trimmed text, e.g. " rain " is stored as "rain".
        for (KeywordItem keywordItem : mKeywordAdapter.getModifiedKeywordList()) {
            if (!StringUtil.isEmpty(keywordItem.getmKeyword())) {
                keywordCvList.add(getKeywordCv(feedId, keywordItem.getmKeyword().trim()));

                ContentValues notificationCv = new ContentValues();
                notificationCv.put("feed_id", feedId);
                notificationCv.put("keyword", keywordItem.getmKeyword().trim());
                notificationCv.put("notification_enabled", keywordItem.ismNotificationEnabled() ? 1 : 0);
                notificationCvList.add(notificationCv);
            }
        }
        if (keywordCvList.isEmpty()) {
            // This placeholder row gets no notification row, so the notification array below can
            // be empty.
            keywordCvList.add(getKeywordCv(feedId, ""));
        }
        getContentResolver().bulkInsert(NewsContract.KeywordEntry.CONTENT_URI,
                keywordCvList.toArray(new ContentValues[keywordCvList.size()]));
        getContentResolver().bulkInsert(NewsContract.KeywordNotificationEntry.CONTENT_URI,
                notificationCvList.toArray(new ContentValues[notificationCvList.size()]));

        ContentValues sourceCv = new ContentValues();
        // The display-order row is keyed by the title, the same value getKeywordCv puts in the
        // keyword rows' source column.
        sourceCv.put("source", mSelectedTitle);
        sourceCv.put("feed_id", feedId);
        getContentResolver().bulkInsert(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI, new ContentValues[]{sourceCv});
    }

    /**
     * Shared by the real keyword rows and the empty placeholder; the source column is always the
     * selected title.
     */
    private ContentValues getKeywordCv(String feedId, String keyword) {
        ContentValues keywordCv = new ContentValues();
        keywordCv.put("feed_id", feedId);
        keywordCv.put("source", mSelectedTitle);
        keywordCv.put("keyword", keyword);
        return keywordCv;
    }
}
