/*
 * Fills seven view fields of SignInActivity from a root view: the Facebook SDK LoginButton, a
 * ViewPager, a TabLayout and four TextViews. unbind empties them again. When the one-argument form
 * is used, it searches the window's decor view, so it must follow setContentView. After unbind the
 * binder holds no activity reference, and a second unbind throws IllegalStateException.
 */
package com.wellabex.weupdateyou.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.wellabex.weupdateyou.R;

/**
 * Binds SignInActivity's login button, info pager, tab dots and button texts by view id and clears
 * them again on unbind.
 */
public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Passing the decor view lets ids anywhere in the window be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view class throws at bind time, so no field is silently left null.
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", LoginButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_dots, "field 'mTabLayout'", TabLayout.class);
    target.mTrueCallerText = Utils.findRequiredViewAsType(source, R.id.tv_truecaller, "field 'mTrueCallerText'", TextView.class);
    target.mFacebookText = Utils.findRequiredViewAsType(source, R.id.tv_facebook, "field 'mFacebookText'", TextView.class);
    target.mGoogleText = Utils.findRequiredViewAsType(source, R.id.tv_google, "field 'mGoogleText'", TextView.class);
    target.mSignText = Utils.findRequiredViewAsType(source, R.id.tv_sign_in, "field 'mSignText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields lets the activity be collected and marks
    // this binder as spent.
    this.target = null;

    target.mLoginButton = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mTrueCallerText = null;
    target.mFacebookText = null;
    target.mGoogleText = null;
    target.mSignText = null;
  }
}
