/*
 * Requests app parameter config as a raw Gson JsonObject, selected by appId and osName queries.
 */
package com.sina.ggt.httpprovider;

import com.google.gson.JsonObject;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LauncherApi {
    @GET("app/param/config")
    Observable<JsonObject> getAreaCode(@Query("appId") String appId, @Query("osName") String osName);

}
