/*
 * Stand-in for the MoPub SDK's NativeErrorCode (stubs/, not the SDK).
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
