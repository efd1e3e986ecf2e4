/*
 * Shows a swipeable pager of articles opened at the article passed in the intent. The list is a
 * copy of either the unread or the read list held in UserInfo, chosen by the "section" extra. Each
 * page is an ArticleFragment, and the adapter keeps a position-to-fragment map so the activity can
 * find the page on screen. While pages scroll in the unread section, each article is broadcast
 * locally at most once per activity, keyed by its originalIndex. Swiping past either end, pressing
 * back, or pressing next or previous beyond the ends finishes the activity.
 */
package com.wellabex.weupdateyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.doc.Constants;
import com.wellabex.weupdateyou.doc.UserInfo;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.ui.fragment.ArticleFragment;
import com.wellabex.weupdateyou.util.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        CustomViewPager.OnSwipeOutListener, ArticleFragment.INavigationClickListerner {

    private CustomViewPager mViewPager;

    private ArticlePagerAdapter mPagerAdapter;

    private SparseArray<NewsItem> mArticleSwipeMap;
    private List<NewsItem> mNewsItemList;

    private String mSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        ButterKnife.bind(this);


        mViewPager = findViewById(R.id.viewPager);

        NewsItem newsItem = (NewsItem) getIntent().getSerializableExtra("newsItem");
        mSection = getIntent().getStringExtra("section");


        // The intent must carry a section equal to UNREAD or READ; otherwise mNewsItemList stays
        // null. Copying into a new ArrayList keeps later changes to the shared UserInfo lists from
        // shifting the pages.
        if (mSection.equals(Constants.UNREAD)) {
            mNewsItemList = new ArrayList<>(UserInfo.getInstance().mUnReadSwipeableNewsList);
        } else if (mSection.equals(Constants.READ)) {
            mNewsItemList = new ArrayList<>(UserInfo.getInstance().mReadSwipableNewsList);
        }

        // Relies on NewsItem equality and gives -1 when the passed item is not in the list.
        int currentItemIndex = mNewsItemList.indexOf(newsItem);

        mArticleSwipeMap = new SparseArray<>();

        mPagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
        // swapList must run before setAdapter, because getCount reads the adapter's list and would
        // fail while it is still unset.
        mPagerAdapter.swapList(mNewsItemList);
        mViewPager.setOnSwipeOutListener(this);
        mViewPager.setAdapter(mPagerAdapter);


        mViewPager.setCurrentItem(currentItemIndex);

        // The listener is added after the initial jump, so that jump reaches updateReadStatus only
        // through a later scroll callback.
        mViewPager.addOnPageChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Stores "ArticleActivity" in shared UserInfo so the next screen can tell where the user
        // came from.
        UserInfo.getInstance().previousActivity = getClass().getSimpleName();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This fires many times during one drag, so updateReadStatus relies on mArticleSwipeMap to
        // avoid repeat broadcasts.
        updateReadStatus();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Looks up the fragment for the pager's current position from the adapter map. If that page is
     * not instantiated, the lookup gives null and nothing happens. Otherwise the article is read
     * from the fragment's "newsItem" argument rather than from mNewsItemList.
     */
    private void updateReadStatus() {

        //Update read status when swiped for unread items

        int currentItemIndex = mViewPager.getCurrentItem();

        ArticleFragment articleFragment = mPagerAdapter.getCurrentFragment(currentItemIndex);

        if (articleFragment != null) {

            NewsItem newsItem = (NewsItem) articleFragment.getArguments().getSerializable("newsItem");

            if (mSection.equals(Constants.UNREAD)) {
                // Keyed by originalIndex. For example, swiping from page 2 to 3 broadcasts item 3
                // once. Swiping back to 2 and then forward to 3 again sends nothing new, because
                // both keys are already in the map.
                if (mArticleSwipeMap.get(newsItem.originalIndex) == null) {
                    mArticleSwipeMap.put(newsItem.originalIndex, newsItem);

                    // broadcast the swiped unread news item
                    Intent intent = new Intent(
                            getString(R.string.swipe_event));

                    // Receivers registered for the swipe_event action get the article under the
                    // "newsItem" extra.
                    intent.putExtra("newsItem", newsItem);

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                }

            }

        }

    }

    @Override
    public void onSwipeOutAtStart() {
        finish();
    }

    @Override
    public void onSwipeOutAtEnd() {
        finish();
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * With 5 pages and current page 4, nextPage is 5, which is at least 5, so finish is requested.
     */
    private void showNextPage() {
        int currentPage = mViewPager.getCurrentItem();
        int totalPages = mViewPager.getAdapter().getCount();
        int nextPage = currentPage + 1;

        if (nextPage >= totalPages) {
            finish();
        }

        mViewPager.setCurrentItem(nextPage, true);
    }

    /**
     * From page 0, previousPage is -1, so finish is requested.
     */
    private void showPreviousPage() {

        int currentPage = mViewPager.getCurrentItem();

        int previousPage = currentPage - 1;

        if (previousPage < 0) {
            finish();
        }

        mViewPager.setCurrentItem(previousPage, true);
    }

    @Override
    public void onPreviousClick() {
        showPreviousPage();
    }

    @Override
    public void onNextClick() {
        showNextPage();
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen pages and saves their state. mPageReferenceMap
     * therefore holds only live pages, because destroyItem removes each page as it goes.
     */
    private class ArticlePagerAdapter extends FragmentStatePagerAdapter {

        private List<NewsItem> newsItemList;

        private SparseArray<ArticleFragment> mPageReferenceMap;

        ArticlePagerAdapter(FragmentManager fm) {
            super(fm);
            mPageReferenceMap = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {

            // The pager calls this only when its FragmentManager has no fragment for the position
            // yet.
            ArticleFragment articleFragment = ArticleFragment.newInstance(newsItemList.get(position));

            mPageReferenceMap.put(position, articleFragment);

            return articleFragment;
        }

        // Pages restored after a recreation come back without getItem, so they are kept here too.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ArticleFragment articleFragment = (ArticleFragment) super.instantiateItem(container, position);
            mPageReferenceMap.put(position, articleFragment);
            return articleFragment;
        }

        @Override
        public int getCount() {
            return newsItemList.size();
        }

        /**
         * Keeps the given list by reference, so it is not copied. notifyDataSetChanged makes the
         * pager query getCount again.
         */
        void swapList(List<NewsItem> newsItemList) {
            this.newsItemList = newsItemList;
            notifyDataSetChanged();
        }

        /**
         * The key is a pager position; the result is null for positions that are not currently
         * instantiated.
         */
        ArticleFragment getCurrentFragment(int key) {
            return mPageReferenceMap.get(key);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }
    }
}
