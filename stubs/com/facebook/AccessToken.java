/*
 * Stand-in for the Facebook SDK's AccessToken (stubs/, not the SDK): the token the stand-in login
 * screen returned, with the email that account shares.
 */
package com.facebook;

public class AccessToken {
    private final String mToken;
    private final String mEmail;

    public AccessToken(String token, String email) {
        mToken = token;
        mEmail = email;
    }

    public String getToken() {
        return mToken;
    }

    String getEmail() {
        return mEmail;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + mToken + "}";
    }
}
