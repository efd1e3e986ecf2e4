/*
 * Stand-in for the Truecaller SDK's TrueError (stubs/, not the SDK): the profile was not shared.
 */
package com.truecaller.android.sdk;

public class TrueError {
}
