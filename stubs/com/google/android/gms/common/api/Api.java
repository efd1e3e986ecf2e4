/*
 * Stand-in for Google Play services' Api (stubs/, not Play services): an API a client is built
 * with.
 */
package com.google.android.gms.common.api;

public class Api<O> {
}
