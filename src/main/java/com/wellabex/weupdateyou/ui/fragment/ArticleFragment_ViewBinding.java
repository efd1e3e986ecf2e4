/*
 * Binds fourteen views of an ArticleFragment layout to the fragment's package-visible fields, and
 * clears them again through the Unbinder contract. The constructor resolves each id in the given
 * root view, so every one of these ids must exist in whichever layout the fragment inflated.
 * unbind nulls the same fields and can run only once.
 */
package com.wellabex.weupdateyou.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellabex.weupdateyou.R;

public class ArticleFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. unbind sets this to null, which marks the binding as
   * cleared.
   */
  private ArticleFragment target;

  @UiThread
  public ArticleFragment_ViewBinding(ArticleFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
    // naming the quoted field in its message. news_image is not bound here; the fragment looks it
    // up itself.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
    target.mTvNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mTvNewsTitle'", TextView.class);
    target.mTvNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mTvNewsContent'", TextView.class);
    target.mTvShareTxt = Utils.findRequiredViewAsType(source, R.id.share_txt, "field 'mTvShareTxt'", TextView.class);
    target.mImgHot = Utils.findRequiredViewAsType(source, R.id.hot_ic, "field 'mImgHot'", ImageView.class);
    target.mTvTxtTime = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'mTvTxtTime'", TextView.class);
    target.mSourceText = Utils.findRequiredViewAsType(source, R.id.source_text, "field 'mSourceText'", TextView.class);
    target.mKeywordText = Utils.findRequiredViewAsType(source, R.id.keyword_text, "field 'mKeywordText'", TextView.class);
    target.mReadMore = Utils.findRequiredViewAsType(source, R.id.read_more_btn, "field 'mReadMore'", LinearLayout.class);
    target.mReadMoreText = Utils.findRequiredViewAsType(source, R.id.read_more_text, "field 'mReadMoreText'", TextView.class);
    target.mLeftArrrowImage = Utils.findRequiredViewAsType(source, R.id.image_left_arrow, "field 'mLeftArrrowImage'", ImageView.class);
    target.mRightArrowImage = Utils.findRequiredViewAsType(source, R.id.image_right_arrow, "field 'mRightArrowImage'", ImageView.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleFragment target = this.target;
    // A second call to unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to these views.
    target.mToolbar = null;
    target.mTvToolbarTitle = null;
    target.mTvNewsTitle = null;
    target.mTvNewsContent = null;
    target.mTvShareTxt = null;
    target.mImgHot = null;
    target.mTvTxtTime = null;
    target.mSourceText = null;
    target.mKeywordText = null;
    target.mReadMore = null;
    target.mReadMoreText = null;
    target.mLeftArrrowImage = null;
    target.mRightArrowImage = null;
    target.mAdContainer = null;
  }
}
