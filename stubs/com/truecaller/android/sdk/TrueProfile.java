/*
 * Stand-in for the Truecaller SDK's TrueProfile (stubs/, not the SDK): the signed profile the
 * Truecaller app shared.
 */
package com.truecaller.android.sdk;

public class TrueProfile {
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}
