/*
 * Stand-in for the MoPub SDK's MoPubStaticNativeAdRenderer (stubs/, not the SDK).
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
