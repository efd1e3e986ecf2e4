/*
 * Stand-in for the Facebook SDK's LoginButton (stubs/, not the SDK): a plain button in the
 * layout.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
