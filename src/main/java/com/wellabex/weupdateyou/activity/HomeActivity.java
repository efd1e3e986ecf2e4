/*
 * Shows the news list, lets the user narrow it to one source, and keeps it in step with the server
 * and with articles read elsewhere. onCreate shows the news stored in MyDB, then asks
 * HttpServiceManager for fresh news; OnSuccess writes the result back and calls showNews again.
 * showNews fills two lists shared on UserInfo, one unread and one read. updateNewsList merges
 * them, applies mSelectedSource and hands the result to NewsAdapter. The swipe broadcast receiver
 * and onResume also edit or rebuild those shared lists, and each path that changes them or the
 * filter ends in updateNewsList.
 */
package com.wellabex.weupdateyou.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.doc.Constants;
import com.wellabex.weupdateyou.doc.ENUM;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.FilterItem;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.model.NewsModel;
import com.wellabex.weupdateyou.provider.MyDB;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.service.HttpServiceManager;
import com.wellabex.weupdateyou.service.ServiceListener;
import com.wellabex.weupdateyou.util.FilterItemUtil;
import com.wellabex.weupdateyou.util.NewsUtil;
import com.wellabex.weupdateyou.util.NotificationUtil;
import com.wellabex.weupdateyou.util.StringUtil;
import com.wellabex.weupdateyou.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The news list: unread items before read ones, optionally narrowed to one source. Stored news
 * shows at once and is replaced by the server's list when it arrives.
 */
public class HomeActivity extends BaseActivity implements ServiceListener {

    private static final String TAG = HomeActivity.class.getSimpleName();

    @BindView(R.id.no_results_layout)
    RelativeLayout mNoResultsLayout;
    @BindView(R.id.news_list_layout)
    FrameLayout mNewslistLayout;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.add_as_source_text)
    TextView mAddAsSourceText;
    @BindView(R.id.filter_selection_rv)
    RecyclerView mFilterSelectionRv;
    @BindView(R.id.layout_add_news_feed)
    FrameLayout mAddNewsFeedLayout;
    @BindView(R.id.image_add_news_feed)
    ImageView mAddNewsFeedImage;
    @BindView(R.id.clear_filter)
    View mClearFilterView;

    private UserInfo mUserInfo;
    private MyDB mMyDB;
    private NewsAdapter mNewsAdapter;
    private FilterAdapter mFilterAdapter;
    /**
     * The source whose news alone is shown; null shows every source.
     */
    private String mSelectedSource;
    /**
     * Kept so onDestroy can unregister it; it stays null if onCreate returned early for a new
     * user.
     */
    private BroadcastReceiver mSwipeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new user picks categories first; absent means a returning user.
        if (!getIntent().getBooleanExtra("returning_user", true)) {
            Intent categoryIntent = new Intent(this, CategoryActivity.class);
            categoryIntent.putExtra("fromSignIn", true);
            startActivity(categoryIntent);
            finish();
            return;
        }

        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        mUserInfo = UserInfo.getInstance();
        mMyDB = application.GetDB();

        // initialize has to run before showNews, because updateNewsList uses both adapters it
        // creates.
        setToolBar();
        initialize();
        scheduleNewsFetch();

        // Stored news is shown right away; fetchNews below replaces it when the server answers.
        showNews(mMyDB.getNews());
        if (getIntent().getBooleanExtra("isLaunchedFromNotification", false)) {
            // Runs after showNews, so the list is in place behind the article that opens.
            openNewsFromNotification();
        }
        fetchNews();
    }

    private void setToolBar() {
        Toolbar tb = findViewById(R.id.toolbar);
        TextView mTitle = tb.findViewById(R.id.toolbar_title);
        Typeface typographerRotunda = Typeface.createFromAsset(getAssets(), "TypographerRotunda.ttf");
        mTitle.setTypeface(typographerRotunda);
        mTitle.setTextColor(Utils.getHomeActivityToolbarTitleColor(this));
        mTitle.setText(getString(R.string.app_name));
        tb.setTitle("");
        setSupportActionBar(tb);
    }

    private void initialize() {
        RecyclerView newsRecyclerView = findViewById(R.id.rv_news);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNewsAdapter = new NewsAdapter();
        newsRecyclerView.setAdapter(mNewsAdapter);

        mFilterSelectionRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFilterAdapter = new FilterAdapter();
        mFilterSelectionRv.setAdapter(mFilterAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNews();
            }
        });

        View.OnClickListener addSourceListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, AddSourceActivity.class));
            }
        };
        mAddNewsFeedLayout.setOnClickListener(addSourceListener);
        mAddNewsFeedImage.setOnClickListener(addSourceListener);
        mAddAsSourceText.setOnClickListener(addSourceListener);

        mClearFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedSource = null;
                updateNewsList();
            }
        });

        // An article page seen for the first time marks its unread item read.
        mSwipeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NewsItem newsItem = (NewsItem) intent.getSerializableExtra("newsItem");
                // The read mark is written to the database first, so the next showNews from
                // storage also lists the item as read.
                mMyDB.setReadStatus(newsItem.mNewsId, "1");
                // Only an item found in the unread list is moved; one already read just triggers a
                // redraw.
                int index = mUserInfo.mUnReadSwipeableNewsList.indexOf(newsItem);
                if (index != -1) {
                    NewsItem readItem = mUserInfo.mUnReadSwipeableNewsList.remove(index);
                    readItem.read = "1";
                    // The item joins the end of the read list, so it shows after the items that
                    // were already read.
                    mUserInfo.mReadSwipableNewsList.add(readItem);
                }
                updateNewsList();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mSwipeReceiver,
                new IntentFilter(getString(R.string.swipe_event)));
    }

    // The 15-minute background fetch is scheduled once; signing out clears the mark.
    private void scheduleNewsFetch() {
        SharedPreferences sp = getSharedPreferences(getString(R.string.keyword_info_sp), Context.MODE_PRIVATE);
        // The flag is stored after scheduling, so later launches skip this call.
        if (!sp.getBoolean(getString(R.string.is_news_fetch_scheduled), false)) {
            NotificationUtil.scheduleNewsFetch(this);
            sp.edit().putBoolean(getString(R.string.is_news_fetch_scheduled), true).apply();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are cleared before the refresh, so one change causes one reload.
        if (mUserInfo.shouldRefresh || mUserInfo.mIsNewsListChanged) {
            mUserInfo.shouldRefresh = false;
            mUserInfo.mIsNewsListChanged = false;
            showNews(mMyDB.getNews());
            fetchNews();
        }
        // Runs on every resume, so a source saved in AddSourceActivity shows up as a chip on
        // return.
        loadFilterItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSwipeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mSwipeReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        menu.findItem(R.id.action_settings).setIcon(Utils.getSettingsIcon(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchNews() {
        // The spinner is turned off only in OnFinished.
        mSwipeRefreshLayout.setRefreshing(true);
        HttpServiceManager.getInstance().serviceGetNews(mUserInfo.mAccount, this);
    }

    /**
     * Builds the shared unread and read lists, each numbered from 1 in stored order, and shows
     * them.
     */
    private void showNews(List<NewsModel> newsModelList) {
        // Both lists below are built from the same models, so newsModels and the two lists stay
        // consistent.
        mUserInfo.newsModels = newsModelList;
        mUserInfo.mUnReadSwipeableNewsList = getNewsItemList(newsModelList, "0");
        mUserInfo.mReadSwipableNewsList = getNewsItemList(newsModelList, "1");
        updateNewsList();
    }

    private List<NewsItem> getNewsItemList(List<NewsModel> newsModelList, String read) {
        List<NewsItem> newsItemList = new ArrayList<>();
        // The counter advances only on matching items, so each list is numbered 1, 2, 3… in the
        // order its items appear in newsModelList.
        int i = 1;
        for (NewsModel newsModel : newsModelList) {
            if (newsModel.mRead.equals(read)) {
                NewsItem newsItem = NewsUtil.getNewsItem(newsModel);
                newsItem.originalIndex = i++;
                newsItemList.add(newsItem);
            }
        }
        return newsItemList;
    }

    private void updateNewsList() {
        List<NewsItem> newsItemList = new ArrayList<>();
        // Unread items come first, then read ones, each in its own list's order.
        List<NewsItem> allItems = new ArrayList<>(mUserInfo.mUnReadSwipeableNewsList);
        allItems.addAll(mUserInfo.mReadSwipableNewsList);
        for (NewsItem newsItem : allItems) {
            // A null selection keeps every item; otherwise only items whose source text equals the
            // chip title stay.
            if (mSelectedSource == null || mSelectedSource.equals(newsItem.source)) {
                newsItemList.add(newsItem);
            }
        }
        mNewsAdapter.setItems(newsItemList);
        // Redraws the chips so the highlight follows mSelectedSource.
        mFilterAdapter.notifyDataSetChanged();
        // The no-results view also appears when a filter matches nothing, not only when there is
        // no news.
        mNoResultsLayout.setVisibility(newsItemList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The user's sources, in their display order, as filter chips.
     */
    private void loadFilterItems() {
        // A LinkedHashMap keeps the first row seen for each source name and drops later
        // duplicates, so each source gives one chip with its first display order.
        Map<String, FilterItem> filterItemMap = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(NewsContract.SourcesDisplayOrderEntry.CONTENT_URI,
                new String[]{"keyword_info.source", "display_order"}, null, null, null);
        while (cursor.moveToNext()) {
            if (!filterItemMap.containsKey(cursor.getString(0))) {
                FilterItem filterItem = new FilterItem();
                filterItem.title = cursor.getString(0);
                filterItem.mDisplayOrder = cursor.getInt(1);
                filterItemMap.put(filterItem.title, filterItem);
            }
        }
        cursor.close();
        FilterItem[] filterItems = filterItemMap.values().toArray(new FilterItem[filterItemMap.size()]);
        // The deduplicated items are ordered by FilterItemUtil.doCustomSelectionSort before they
        // are shown.
        mFilterAdapter.mFilterItems = Arrays.asList(FilterItemUtil.doCustomSelectionSort(filterItems));
        mFilterAdapter.notifyDataSetChanged();
    }

    private void openArticle(NewsItem newsItem, String section) {
        Intent intent = new Intent(this, ArticleActivity.class);
        // The section tells ArticleActivity which list the item came from.
        intent.putExtra("newsItem", newsItem);
        intent.putExtra("section", section);
        startActivity(intent);
    }

    // The item is remembered as opened from a notification, so it is not notified again.
    private void openNewsFromNotification() {
        NewsItem newsItem = (NewsItem) getIntent().getSerializableExtra("newsItem");
        ContentValues cv = new ContentValues();
        cv.put("news_id", newsItem.mNewsId);
        getContentResolver().bulkInsert(NewsContract.ReadNotificationKeywordEntry.CONTENT_URI, new ContentValues[]{cv});
        openArticle(newsItem, getIntent().getStringExtra("section"));
    }

    /**
     * Stores the fetched list, keeping the read mark of items already read here.
     */
    @Override
    public void OnSuccess(Object response, ENUM.SERVICE_TYPE type) {
        if (type == ENUM.SERVICE_TYPE.GET_NEWS) {
            // The read ids have to be collected before removeAllNews below; otherwise the old read
            // marks would be lost.
            List<NewsModel> newsModelList = (List<NewsModel>) response;
            Set<String> readNewsIds = new HashSet<>();
            for (NewsModel newsModel : mMyDB.getNews("1")) {
                readNewsIds.add(newsModel.mNewsId);
            }
            for (NewsModel newsModel : newsModelList) {
                if (readNewsIds.contains(newsModel.mNewsId)) {
                    // A fetched item already read here keeps "1"; all others keep the read value
                    // the server sent.
                    newsModel.mRead = "1";
                }
            }
            mMyDB.removeAllNews();
            mMyDB.insertNewsList(newsModelList);
            // The fetched list, with read marks carried over, replaces the shared lists and
            // redraws.
            showNews(newsModelList);
        }
    }

    @Override
    public void OnError(String ErrorMsg, ENUM.SERVICE_TYPE type) {
        // Errors are only logged; the list keeps what it last showed.
        Log.i(TAG, "OnError: " + ErrorMsg);
    }

    @Override
    public void OnFaild(ENUM.SERVICE_TYPE type) {
        Log.i(TAG, "OnFaild: ");
    }

    @Override
    public void OnFinished(ENUM.SERVICE_TYPE type) {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * News rows in the layout of the chosen news view, titles coloured by read state.
     */
    private class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

        private List<NewsItem> mNewsItems = new ArrayList<>();
        /**
         * Chosen once when the adapter is created, so every row uses the layout picked at that
         * time.
         */
        private final int mRowLayout = NewsUtil.getNewsRowLayout(HomeActivity.this);

        void setItems(List<NewsItem> newsItems) {
            // The list is used as given, not copied; updateNewsList builds a new one on each call.
            mNewsItems = newsItems;
            notifyDataSetChanged();
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(mRowLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            final NewsItem newsItem = mNewsItems.get(position);
            // Compares read against "0", so any other value is drawn and opened as read.
            final boolean isUnread = newsItem.read.equals("0");
            holder.title.setText(newsItem.title);
            holder.title.setTextColor(isUnread ? Utils.getUnReadNewsTitleColor(HomeActivity.this)
                    : Utils.getReadNewsTitleColor(HomeActivity.this));
            holder.source.setText(newsItem.source);
            holder.time.setText(newsItem.timeText);
            // Only the picture layouts have an image.
            if (holder.image != null) {
                if (StringUtil.isEmpty(newsItem.imgLink)) {
                    // Hiding the image for a missing link keeps a recycled row from showing an
                    // earlier picture.
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                    Glide.with(HomeActivity.this).load(newsItem.imgLink).into(holder.image);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The section is fixed from the read state at bind time.
                    openArticle(newsItem, isUnread ? Constants.UNREAD : Constants.READ);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mNewsItems.size();
        }

        class NewsViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView source;
            TextView time;
            ImageView image;

            NewsViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.news_title);
                source = itemView.findViewById(R.id.source_text);
                time = itemView.findViewById(R.id.time_txt);
                image = itemView.findViewById(R.id.news_image);
            }
        }
    }

    /**
     * Source chips; the selected one is highlighted, and a tap shows only that source.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        /**
         * Filled by loadFilterItems in the outer activity, which then notifies the adapter.
         */
        private List<FilterItem> mFilterItems = new ArrayList<>();

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            final FilterItem filterItem = mFilterItems.get(position);
            holder.chip.setText(filterItem.title);
            holder.chip.setBackgroundResource(Utils.getChipViewBackground(1));
            // Highlighted when the chip's title equals mSelectedSource, the same text
            // updateNewsList matches against each item's source.
            holder.chip.setTextColor(filterItem.title.equals(mSelectedSource)
                    ? Utils.getFilterHighlightColor(HomeActivity.this) : Utils.getDrawerItemTextColor(HomeActivity.this));
            holder.chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a chip replaces any earlier selection; only the clear-filter view
                    // sets it back to null.
                    mSelectedSource = filterItem.title;
                    updateNewsList();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFilterItems.size();
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            TextView chip;

            FilterViewHolder(View itemView) {
                super(itemView);
                // The row layout's root view is itself the chip TextView.
                chip = (TextView) itemView;
            }
        }
    }
}
