/*
 * Stand-in for Google Play services' GoogleSignInApi (stubs/, not Play services). The sign-in
 * intent opens the account chooser with ACTION_SIGN_IN; whoever answers it (a test, or a run that
 * stands for the user) returns the account's id token in EXTRA_ID_TOKEN. A result without an id
 * token is a failed sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "idToken";

    /**
     * The stand-in keeps no signed-in account, so there is nothing to sign out of.
     */
    public void signOut(GoogleApiClient client) {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        return new GoogleSignInResult(idToken == null ? null : new GoogleSignInAccount(idToken));
    }
}
