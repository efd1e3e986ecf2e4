/*
 * Stand-in for the Facebook SDK's CallbackManager (stubs/, not the SDK). It hands the result of
 * the login screen that LoginManager started to the callback registered for it: a result Intent
 * with a token (LoginManager.EXTRA_TOKEN, and the account's LoginManager.EXTRA_EMAIL) is a
 * successful login; any other result is a cancelled one.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> mLoginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || mLoginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            mLoginCallback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra(LoginManager.EXTRA_EMAIL))));
        } else {
            mLoginCallback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
