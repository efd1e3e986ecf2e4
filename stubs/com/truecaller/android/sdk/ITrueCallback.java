/*
 * Stand-in for the Truecaller SDK's ITrueCallback (stubs/, not the SDK).
 */
package com.truecaller.android.sdk;

import android.support.annotation.NonNull;

public interface ITrueCallback {
    void onSuccesProfileShared(@NonNull TrueProfile trueProfile);

    void onFailureProfileShared(@NonNull TrueError trueError);
}
