/*
 * Shows one news article, passed in as a serialized NewsItem, and wires up its toolbar, navigation
 * arrows, popup menu, sharing and an inline native ad. newInstance puts the item into the
 * arguments and onCreate reads it back. onCreateView then picks one of two layouts, depending on
 * whether the item has an image link, before ButterKnife binds the views. onViewCreated styles the
 * toolbar, applies the fonts and fills the views, all of which need the bound fields. Previous and
 * next navigation is handed to the host activity through INavigationClickListerner, and "read
 * more" opens the link in WebViewActivity and finishes the host.
 */
package com.wellabex.weupdateyou.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.activity.WebViewActivity;
import com.wellabex.weupdateyou.model.NewsItem;
import com.wellabex.weupdateyou.provider.NewsContract;
import com.wellabex.weupdateyou.util.StringUtil;

public class ArticleFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ArticleFragment.class.getSimpleName();
    /**
     * Host activity captured in onCreate. It is used for assets, system services, toasts, the ad
     * request and the cast for the navigation callback.
     */
    private Context mContext;


    @BindView(R.id.read_more_btn)
    LinearLayout mReadMore;
    @BindView(R.id.news_title)
    TextView mTvNewsTitle;

    @BindView(R.id.news_content)
    TextView mTvNewsContent;

    @BindView(R.id.share_txt)
    TextView mTvShareTxt;

    @BindView(R.id.hot_ic)
    ImageView mImgHot;

    @BindView(R.id.read_more_text)
    TextView mReadMoreText;

    @BindView(R.id.time_txt)
    TextView mTvTxtTime;

    @BindView(R.id.source_text)
    TextView mSourceText;

    @BindView(R.id.keyword_text)
    TextView mKeywordText;


    @BindView(R.id.image_left_arrow)
    ImageView mLeftArrrowImage;

    @BindView(R.id.image_right_arrow)
    ImageView mRightArrowImage;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    TextView mTvToolbarTitle;

    @BindView(R.id.ad_container)
    LinearLayout mAdContainer;

    /**
     * Found by hand only when the image layout is inflated. It stays null for the no-image layout,
     * and initialize checks for that before loading with Glide.
     */
    private ImageView mNewsImage;
    private NewsItem mNewsItem;
    /**
     * Key under which newInstance stores the item and onCreate reads it back.
     */
    private final static String NEWS_ITEM_KEY = "newsItem";
    private View mRootView;


    /**
     * Stores the item as a Serializable in the arguments bundle, so it is still there when the
     * fragment is recreated.
     */
    public static ArticleFragment newInstance(NewsItem newsItem) {
        Bundle args = new Bundle();
        args.putSerializable(NEWS_ITEM_KEY, newsItem);

        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments() is non-null only for fragments created through newInstance.
        mNewsItem = (NewsItem) getArguments().getSerializable(NEWS_ITEM_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-empty image link selects fragment_article and its news_image view; otherwise
        // fragment_article_no_image is used. Both layouts must contain every view bound by
        // ButterKnife, because each of those bindings is required.
        if(!StringUtil.isEmpty(mNewsItem.imgLink)) {
            mRootView = inflater.inflate(R.layout.fragment_article, container, false);
            mNewsImage = mRootView.findViewById(R.id.news_image);
        }else{
            mRootView = inflater.inflate(R.layout.fragment_article_no_image, container, false);
        }

        // Binding has to happen before the view is returned, because onViewCreated and the methods
        // it calls use the bound fields.
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolBar();
        attachHandle();
        initialize();

    }


    /**
     * The back arrow forwards to the activity's onBackPressed. With an image, the title text is
     * blanked; without one, it shows the article string. Menu clicks send share to shareTextUrl
     * and "more" to a popup anchored on that menu item's view.
     */
    private void setToolBar() {
        Typeface robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");

        mTvToolbarTitle.setTypeface(robotoRegular);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.back_ic);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        if (!StringUtil.isEmpty(mNewsItem.imgLink)) {
            mTvToolbarTitle.setText("");
        } else {
            mTvToolbarTitle.setText(getString(R.string.article));
        }


        mToolbar.inflateMenu(R.menu.toolbar_menu);



        mToolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch (id) {
                            case R.id.action_share:
                                shareTextUrl();
                                break;
                            case R.id.action_more:
                                // The action_more view is looked up in the fragment's root view so
                                // the popup has something to anchor to.
                                View menuItemView = mRootView.findViewById(R.id.action_more);
                                onMenuClick(menuItemView);
                                break;
                            default:
                                break;
                        }
                        // Returning true marks every toolbar menu click as handled, including ids
                        // that fall through to default.
                        return true;
                    }
                });


    }


    /**
     * Roboto-Regular goes on the title, body, time, shares, source and keyword texts, and
     * Roboto-Bold on the read-more label.
     */
    private void attachHandle() {
        Typeface font = Typeface.createFromAsset(mContext.getAssets(),"Roboto-Regular.ttf");
        mTvNewsTitle.setTypeface(font);
        mTvNewsContent.setTypeface(font);
        mTvTxtTime.setTypeface(font);
        mTvShareTxt.setTypeface(font);
        mSourceText.setTypeface(font);
        mKeywordText.setTypeface(font);
        font = Typeface.createFromAsset(mContext.getAssets(),"Roboto-Bold.ttf");
        mReadMoreText.setTypeface(font);
    }

    @Optional
    private void initialize() {
        mReadMore.setOnClickListener(this);
        if (mNewsImage != null) {

            // Glide ties the load to this fragment's lifecycle, fits the image inside the view and
            // caches it on disk.
            Glide
                    .with(this)
                    .load(mNewsItem.imgLink)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mNewsImage);
        }

        mTvNewsTitle.setText(mNewsItem.title);
        mTvNewsContent.setText(mNewsItem.description);
        // For example, a shares value of 12 is shown as "12 Shares".
        mTvShareTxt.setText(mNewsItem.shares + " Shares");
        mTvTxtTime.setText(mNewsItem.timeText);
        // GONE removes the hot icon from the layout, while an empty source or keyword below is
        // made INVISIBLE, which keeps its space.
        mImgHot.setVisibility(mNewsItem.isHot ? View.VISIBLE : View.GONE);
        mSourceText.setText(mNewsItem.source);
        mKeywordText.setText(mNewsItem.keyword);
        if(mNewsItem.source.isEmpty()){

            mSourceText.setVisibility(View.INVISIBLE);
        }else{
            mSourceText.setVisibility(View.VISIBLE);
        }

        if(mNewsItem.keyword.isEmpty()){
            mKeywordText.setVisibility(View.INVISIBLE);
        }else{
            mKeywordText.setVisibility(View.VISIBLE);
        }

        initAds();

        // Arrow taps cast the host activity to INavigationClickListerner. If the host does not
        // implement it, the ClassCastException is printed and the tap does nothing.
        mLeftArrrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((INavigationClickListerner) mContext).onPreviousClick();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });

        mRightArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((INavigationClickListerner) mContext).onNextClick();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one native ad for the unit id in resources. The renderer maps the ad's icon, title,
     * body and call-to-action onto views in facebook_ad_listview_item, and it is registered before
     * makeRequest. On success, the ad view is created for mAdContainer, rendered, prepared and
     * added to it; on failure, only the error code is logged.
     */
    private void initAds(){
        MoPubNative.MoPubNativeNetworkListener moPubNativeListener;
        MoPubNative mMoPubNative;

        moPubNativeListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                View adViewRender = nativeAd.createAdView(mContext,mAdContainer);
                nativeAd.renderAdView(adViewRender);
                nativeAd.prepare(adViewRender);
                mAdContainer.addView(adViewRender);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Log.d("LockUpMopub", errorCode + " errorcode");
            }
        };


        mMoPubNative = new MoPubNative(mContext, getResources().getString(R.string.unit_id), moPubNativeListener);

        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.facebook_ad_listview_item)

                .iconImageId(R.id.icon_desc)
                .titleId(R.id.nativeAdTitle)
                .textId(R.id.nativeAdBody)
                .callToActionId(R.id.nativeAdCallToAction).build();
        final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        mMoPubNative.registerAdRenderer(adRenderer);
        mMoPubNative.makeRequest();
    }


    /**
     * Contract the host activity implements to move to the adjacent article; the arrow listeners
     * reach it by casting mContext.
     */
    public interface INavigationClickListerner {
        void onNextClick();
        void onPreviousClick();
    }

    /**
     * Posts to the view's message queue, so the popup is shown after the current UI-thread work,
     * here the toolbar click handling, has finished.
     */
    public void onMenuClick(final View view){
        view.post(new Runnable() {
            @Override
            public void run() {
                showPopupMenu(view);

            }
        });

    }

    /**
     * Copy puts the article link on the clipboard as plain text labelled "URL" and shows a toast.
     * Open-in-browser fires an ACTION_VIEW intent for the link and shows a long toast if no app
     * can handle it. Both of these return true; any other id returns false.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.article_popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
           @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
                boolean result = false;
                switch (menuItem.getItemId()) {
                    case R.id.menu_copy_clipboard:
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("URL", mNewsItem.link);
                        showToast(mContext, getString(R.string.copy_url_toast));
                        clipboard.setPrimaryClip(clip);


                        result = true;

                        break;
                    case R.id.menu_open_browser:
                        try {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mNewsItem.link));
                            startActivity(myIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        result = true;
                    default:
                        break;
                }
                return result;
            }
        });

        popup.show();
    }


    /**
     * Sends the article title and link as plain text through a system chooser; article_share_text
     * is formatted with the title and then the link as its two arguments.
     */
    private void shareTextUrl() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // This flag clears the activity started from here when its task is reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_news_subject));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.article_share_text, mNewsItem.title, mNewsItem.link));

        startActivity(Intent.createChooser(share, "Share"));
    }


    private void loadWebviewContent(){


        Handler handler = new Handler();
        final int delay = 0; //milliseconds

        handler.postDelayed(new Runnable(){
            public void run(){
            }
        }, delay);



    }

    /**
     * Inserts a row through the news provider's web view content URI, with the item's
     * originalIndex as id and the HTML as content.
     */
    private void insertWebviewContent(String htmlContent){
        ContentValues cv = new ContentValues();
        cv.put("id", mNewsItem.originalIndex);
        cv.put("content", htmlContent);

        Uri webUri = NewsContract.WebviewContentEntry.CONTENT_URI;
        // Insert into Webview table
        mContext.getContentResolver().insert(webUri, cv);
    }

    /**
     * Only read_more_btn is registered with this listener. It starts WebViewActivity with the
     * title, link and keyword as extras, then finishes the host activity, which takes that
     * activity off the back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_more_btn:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("newsTitle", mNewsItem.title);
                intent.putExtra("newsLink", mNewsItem.link);
                intent.putExtra("foundKeyword", mNewsItem.keyword);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

}
