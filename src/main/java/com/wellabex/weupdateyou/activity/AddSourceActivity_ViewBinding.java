/*
 * Binds the bottom-sheet view of an AddSourceActivity into its mBottomSheet field and clears it
 * again on unbind. The binding holds the activity until unbind, which may run only once.
 */
package com.wellabex.weupdateyou.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellabex.weupdateyou.R;

public class AddSourceActivity_ViewBinding implements Unbinder {
  private AddSourceActivity target;

  @UiThread
  public AddSourceActivity_ViewBinding(AddSourceActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSourceActivity_ViewBinding(AddSourceActivity target, View source) {
    this.target = target;

    target.mBottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'mBottomSheet'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSourceActivity target = this.target;
    // The first unbind nulls target, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomSheet = null;
  }
}
