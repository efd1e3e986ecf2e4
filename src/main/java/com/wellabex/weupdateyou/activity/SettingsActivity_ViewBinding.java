/*
 * Looks up five TextViews of SettingsActivity under a root view and stores them in the activity's
 * fields, then nulls the same fields in unbind. The constructor that takes only the activity
 * searches the window's decor view, so the layout must be set first. this.target marks whether
 * this binder is still bound.
 */
package com.wellabex.weupdateyou.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellabex.weupdateyou.R;

/**
 * Binds SettingsActivity's five row texts by view id and clears them again on unbind.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view is the root, so ids anywhere in the window's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, naming the field in
    // the message rather than leaving it null.
    target.mAddKeywordsText = Utils.findRequiredViewAsType(source, R.id.add_keywords_text, "field 'mAddKeywordsText'", TextView.class);
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'mNotificationText'", TextView.class);
    target.mThemesText = Utils.findRequiredViewAsType(source, R.id.theme_text, "field 'mThemesText'", TextView.class);
    target.mShareText = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'mShareText'", TextView.class);
    target.mSignoutText = Utils.findRequiredViewAsType(source, R.id.sign_out_text, "field 'mSignoutText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // The first unbind nulls target, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddKeywordsText = null;
    target.mNotificationText = null;
    target.mThemesText = null;
    target.mShareText = null;
    target.mSignoutText = null;
  }
}
