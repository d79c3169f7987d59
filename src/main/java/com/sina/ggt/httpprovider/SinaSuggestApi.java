/*
 * Retrofit interface for a GET to suggest/ that returns the raw ResponseBody, leaving parsing to
 * the caller.
 */
package com.sina.ggt.httpprovider;

import okhttp3.ResponseBody;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SinaSuggestApi {

    @GET("suggest/")
    Observable<ResponseBody> searchByKeyWord(@Query("type")int type, @Query("name")String name, @Query("key")String key);

}
