/*
 * Retrofit declarations for two app-level calls, the update check and the home icon list. Each
 * returns an RxJava Observable wrapped in the shared Result type.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.HomeIcons;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.UpdateData;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppSystemApi {

    /**
     * app检查更
     *
     * @param osName
     * @param channel
     * @param version
     * @return
     */
    @GET("api/1/version/check")
    Observable<Result<UpdateData>> checkAppUpdate(@Query("osName")String osName, @Query("channel")String channel, @Query("version")String version);

    /**
     * Both arguments are sent as query parameters, and Retrofit leaves out any that are null.
     */
    @GET("api/1/icon/get/apps")
    Observable<Result<List<HomeIcons>>> getHomeIcons(@Query("appPlatform")String appPlatform, @Query("positionType")String positionType);

}
