/*
 * Binds the activity's `RecyclerView` field from a view tree. The one-argument constructor uses
 * the window's decor view as the root, and the other looks the view up by id. `unbind` nulls the
 * field and the stored target, so a second call throws `IllegalStateException`.
 */
package com.wellabex.weupdateyou.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellabex.weupdateyou.R;

public class PersonalizedNotificationScheduleActivity_ViewBinding implements Unbinder {
    private PersonalizedNotificationScheduleActivity target;

    @UiThread
    public PersonalizedNotificationScheduleActivity_ViewBinding(PersonalizedNotificationScheduleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalizedNotificationScheduleActivity_ViewBinding(PersonalizedNotificationScheduleActivity target, View source) {
        this.target = target;

        // Fails with an error naming the field if the id is absent or the view is not a
        // `RecyclerView`.
        target.mNotificationTimeRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_notfication_time, "field 'mNotificationTimeRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalizedNotificationScheduleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNotificationTimeRecyclerView = null;
    }
}
