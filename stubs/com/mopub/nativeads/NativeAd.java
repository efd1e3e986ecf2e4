/*
 * Stand-in for the MoPub SDK's NativeAd (stubs/, not the SDK). The stand-in network never fills
 * a request, so no ad is ever handed out.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface NativeAd {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view);

    void prepare(View view);
}
