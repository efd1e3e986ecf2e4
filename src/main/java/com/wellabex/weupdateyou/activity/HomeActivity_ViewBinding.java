/*
 * Finds eight views of a HomeActivity by id and assigns them to its fields; unbind nulls those
 * same fields and releases the activity. Seven of the views are checked against their expected
 * widget class; mClearFilterView is bound as a plain View. The one-argument constructor uses the
 * window's decor view as root, so the content view must already be set.
 */
package com.wellabex.weupdateyou.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellabex.weupdateyou.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing from the layout or the
    // view is not of the given class.
    target.mNoResultsLayout = Utils.findRequiredViewAsType(source, R.id.no_results_layout, "field 'mNoResultsLayout'", RelativeLayout.class);
    target.mNewslistLayout = Utils.findRequiredViewAsType(source, R.id.news_list_layout, "field 'mNewslistLayout'", FrameLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mAddAsSourceText = Utils.findRequiredViewAsType(source, R.id.add_as_source_text, "field 'mAddAsSourceText'", TextView.class);
    target.mFilterSelectionRv = Utils.findRequiredViewAsType(source, R.id.filter_selection_rv, "field 'mFilterSelectionRv'", RecyclerView.class);
    target.mAddNewsFeedLayout = Utils.findRequiredViewAsType(source, R.id.layout_add_news_feed, "field 'mAddNewsFeedLayout'", FrameLayout.class);
    target.mAddNewsFeedImage = Utils.findRequiredViewAsType(source, R.id.image_add_news_feed, "field 'mAddNewsFeedImage'", ImageView.class);
    target.mClearFilterView = Utils.findRequiredView(source, R.id.clear_filter, "field 'mClearFilterView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to these views once unbinding is
    // done.
    target.mNoResultsLayout = null;
    target.mNewslistLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mAddAsSourceText = null;
    target.mFilterSelectionRv = null;
    target.mAddNewsFeedLayout = null;
    target.mAddNewsFeedImage = null;
    target.mClearFilterView = null;
  }
}
