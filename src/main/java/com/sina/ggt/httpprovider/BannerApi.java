/*
 * Retrofit declarations for activity and banner content. Several calls share the paged activities
 * endpoint and differ only in which query parameters they send, while others fetch all activities
 * or a library's message list. Each returns an RxJava Observable, and BannerResult and
 * BannerDataResult are used directly rather than through the Result wrapper.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.BannerDataResult;
import com.sina.ggt.httpprovider.data.BannerResult;
import com.sina.ggt.httpprovider.data.HomeMessageData;
import com.sina.ggt.httpprovider.data.Result;

import rx.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface BannerApi {

    /**
     * 启动页、iemoFloat
     *
     * @param map
     * @return
     */
    @GET("api/v1/activities/pages")
    Observable<BannerResult> getBanner(@QueryMap Map<String, String> map);

    /**
     * Same endpoint and map as the one-argument overload, with a phone query parameter added. If
     * the map also holds a "phone" key, both values go into the query.
     */
    @GET("api/v1/activities/pages")
    Observable<BannerResult> getBanner(@QueryMap Map<String, String> map, @Query("phone") String phone);

    /**
     * 广告
     *
     * @param activityStatus
     * @param activityType
     * @param applicationCode
     * @param deleted
     * @param position
     * @param showPermission
     * @param sort
     * @param sortProperty
     * @return
     */
    @GET("api/v1/activities/pages")
    Observable<BannerResult> getBannerList(@Query("activityStatus") String activityStatus,
                                            @Query("activityType") String activityType,
                                            @Query("applicationCode") String applicationCode,
                                            @Query("hiddenStatus") String deleted,
                                            @Query("position") String position,
                                            @Query("showPermission") int showPermission,
                                            @Query("direction") String sort,
                                            @Query("orderBy") String sortProperty);

    /**
     * 获取滚动资讯条
     *
     * @return
     */
    @GET("api/v1/libraryDetails/all")
    Observable<Result<List<HomeMessageData>>> getHomeMessageList(@Query("libraryCode") String libraryCode);

    /**
     * Uses the all-activities endpoint rather than the paged one and yields BannerDataResult.
     * marketingDeleted is an int, so it is always sent, while null String arguments are left out
     * of the query.
     */
    @GET("api/v1/activities/all")
    Observable<BannerDataResult> getLiveTopAd(@Query("activityStatus") String activityStatus,
                                               @Query("activityType") String activityType,
                                               @Query("hiddenStatus") String hiddenStatus,
                                               @Query("marketingDeleted") int marketingDeleted,
                                               @Query("seasonNo") String seasonNo,
                                               @Query("studioNo") String studioNo,
                                                @Query("phone") String phone);


    /*
    splash广告
     */
    @GET("api/v1/activities/pages")
    Observable<BannerResult> getSplashList(@Query("activityStatus") String activityStatus
            , @Query("activityType") String activityType
            , @Query("applicationCode") String applicationCode
            , @Query("hiddenStatus") String hiddenStatus
            , @Query("position") String position
            , @Query("channel") String channel
            , @Query("showPermission") int showPermission);


}
