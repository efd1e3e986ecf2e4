/*
 * Stand-in for the Truecaller SDK's TrueClient (stubs/, not the SDK). Asking for the profile
 * starts the Truecaller screen with ACTION_PROFILE for a result; whoever answers it (a test, or a
 * run that stands for the user) returns the signed profile in EXTRA_PAYLOAD, EXTRA_SIGNATURE and
 * EXTRA_SIGNATURE_ALGORITHM. Any other result is a denied profile.
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class TrueClient {

    public static final String ACTION_PROFILE = "com.truecaller.stub.PROFILE";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_SIGNATURE = "signature";
    public static final String EXTRA_SIGNATURE_ALGORITHM = "signatureAlgorithm";
    public static final int REQUEST_CODE = 100;

    private final ITrueCallback mCallback;

    public TrueClient(Context context, ITrueCallback callback) {
        mCallback = callback;
    }

    public void getTruecallerUserProfile(Activity activity) {
        activity.startActivityForResult(new Intent(ACTION_PROFILE), REQUEST_CODE);
    }

    /**
     * Returns false for results that are not the Truecaller screen's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_PAYLOAD) != null) {
            TrueProfile trueProfile = new TrueProfile();
            trueProfile.payload = data.getStringExtra(EXTRA_PAYLOAD);
            trueProfile.signature = data.getStringExtra(EXTRA_SIGNATURE);
            trueProfile.signatureAlgorithm = data.getStringExtra(EXTRA_SIGNATURE_ALGORITHM);
            mCallback.onSuccesProfileShared(trueProfile);
        } else {
            mCallback.onFailureProfileShared(new TrueError());
        }
        return true;
    }
}
