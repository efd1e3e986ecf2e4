/*
 * Sets the HTTP client's server URL from a string resource when the process starts, and lazily
 * creates one MyDB that every GetDB caller shares.
 */
package com.wellabex.weupdateyou.application;

import android.app.Application;

import com.wellabex.weupdateyou.R;
import com.wellabex.weupdateyou.provider.MyDB;
import com.wellabex.weupdateyou.service.HttpServiceManager;

public class BaseApplication extends Application {

    private MyDB mMyDB;

    @Override
    public void onCreate() {
        super.onCreate();
        HttpServiceManager.getInstance().setServerUrl(getString(R.string.server_url));
    }

    public MyDB GetDB() {
        if (mMyDB == null) {
            mMyDB = new MyDB(this);
        }
        return mMyDB;
    }
}
