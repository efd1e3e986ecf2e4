/*
 * A CoordinatorLayout behavior for any View that overrides nothing, so it keeps the default
 * handling.
 */
package com.wellabex.weupdateyou.util;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {
}
