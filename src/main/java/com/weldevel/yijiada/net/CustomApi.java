/*
 * Sends a GET to any URL the caller gives and returns the raw body as a String.
 */
package com.weldevel.yijiada.net;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface CustomApi {
    @GET
    Observable<String> getAreaData(@Url String param);
}
