/*
 * Stand-in for the MoPub SDK's MoPubNative (stubs/, not the SDK). There is no ad network here:
 * every request answers onNativeFail with NETWORK_NO_FILL.
 */
package com.mopub.nativeads;

import android.content.Context;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final MoPubNativeNetworkListener mListener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mListener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    public void makeRequest() {
        mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
    }
}
