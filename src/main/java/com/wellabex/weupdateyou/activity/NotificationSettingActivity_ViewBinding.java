/*
 * Connects two SwitchCompat fields of NotificationSettingActivity to views found under a root
 * view, and sets them back to null in unbind. The one-argument constructor searches the activity
 * window's decor view, so it must run after the content view is set. Each binder supports one
 * unbind.
 */
package com.wellabex.weupdateyou.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellabex.weupdateyou.R;

/**
 * Binds NotificationSettingActivity's two schedule switches by view id and clears them again on
 * unbind.
 */
public class NotificationSettingActivity_ViewBinding implements Unbinder {
  private NotificationSettingActivity target;

  @UiThread
  public NotificationSettingActivity_ViewBinding(NotificationSettingActivity target) {
    // Uses the decor view as the root, so the lookup covers the whole window's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationSettingActivity_ViewBinding(NotificationSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a SwitchCompat, and the
    // quoted field name appears in that error.
    target.mTimedScheduleSwitch = Utils.findRequiredViewAsType(source, R.id.switch_scheduled_notification, "field 'mTimedScheduleSwitch'", SwitchCompat.class);
    target.mPersonalizedScheduleSwitch = Utils.findRequiredViewAsType(source, R.id.switch_timed_notification, "field 'mPersonalizedScheduleSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSettingActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimedScheduleSwitch = null;
    target.mPersonalizedScheduleSwitch = null;
  }
}
