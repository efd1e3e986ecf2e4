/*
 * Stand-in for the Facebook SDK's GraphResponse (stubs/, not the SDK). The answer itself reaches
 * the callback as its JSON object.
 */
package com.facebook;

public class GraphResponse {
}
