/*
 * Declares a Retrofit GET call that returns the raw response body of any full URL.
 */
package com.wellabex.weupdateyou.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET
    Call<ResponseBody> getWebviewContent(@Url String url);
}
