/*
 * Retrofit endpoints of the live room service, each returning an RxJava 1 Observable. GET methods
 * send their arguments as query parameters, and the @FormUrlEncoded POST methods send them as form
 * fields. Most calls are keyed by roomNo, periodNo and roomToken, and most responses come wrapped
 * in Result. Retrofit leaves out a nullable query or field argument that is null.
 */
package com.soltetec.newstar.liveroom.api

import com.sina.ggt.httpprovider.data.BaijiayunLiveURLResponse
import com.sina.ggt.httpprovider.data.BaijiayunVideoResponse
import com.sina.ggt.httpprovider.data.LiveUrl
import com.mt.trader.app.module.support.http.data.NewCommentResult
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.sina.ggt.httpprovider.data.RecommendVideoInfo
import com.sina.ggt.httpprovider.data.ReservationInfo
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.Teacher
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * The live room service (ServerType.NEW_LIVE, built by [LiveApiHolder]): rooms, teachers,
 * comments, likes, reservations, past videos and play URLs. appCode is the app's id on the
 * service (301).
 */
interface LiveRoomApi {

    /**
     * Loads one room by its room number. The roomToken is sent with it, as with most room-scoped
     * calls here.
     */
    @GET("api/v1/room/android/getRoomByRoomNo.json")
    fun getRoomByRoomNo(@Query("roomNo") roomNo: String?, @Query("appCode") appCode: Int,
                        @Query("roomToken") roomToken: String?): Observable<Result<NewLiveRoom>>

    /**
     * type is passed through unchanged as an integer query value.
     */
    @GET("api/v1/room/android/getTeachersByRoomId.json")
    fun getTeachersByRoomId(@Query("appCode") appCode: Int, @Query("roomId") roomId: String?,
                            @Query("type") type: Int): Observable<Result<List<Teacher>>>

    /**
     * Every field is a nullable String, so the caller supplies type and thumbUpType as text.
     */
    @FormUrlEncoded
    @POST("api/v1/room/android/thumbUp.json")
    fun thumbUp(@Field("roomNo") roomNo: String?, @Field("periodNo") periodNo: String?, @Field("type") type: String?,
                @Field("thumbUpType") thumbUpType: String?, @Field("roomToken") roomToken: String?): Observable<Result<String>>

    /**
     * Unlike the other calls, the response is NewCommentResult itself and not wrapped in Result.
     */
    @GET("api/v1/comment/android/getLiveComments.json")
    fun getLiveComments(@Query("roomNo") roomNo: String?, @Query("appCode") appCode: Int,
                        @Query("roomToken") roomToken: String?, @Query("periodNo") periodNo: String?): Observable<NewCommentResult>

    /**
     * Besides the message, this sends packageName and appCode as form fields.
     */
    @FormUrlEncoded
    @POST("api/v1/comment/android/sendComment.json")
    fun sendComment(@Field("roomNo") roomNo: String?, @Field("packageName") packageName: String?, @Field("appCode") appCode: Int,
                    @Field("roomToken") roomToken: String?, @Field("message") message: String?,
                    @Field("periodNo") periodNo: String?): Observable<Result<String>>

    /**
     * Paged by pageNo and pageSize. hasVideo and hasText are sent as true or false.
     */
    @GET("api/v1/room/android/getPreviousVideo.json")
    fun getPreviousVideo(@Query("roomNo") roomNo: String?, @Query("type") type: Int, @Query("pageNo") pageNo: Int,
                         @Query("pageSize") pageSize: Int, @Query("hasVideo") hasVideo: Boolean,
                         @Query("hasText") hasText: Boolean): Observable<Result<List<NewPreviousVideo>>>

    /**
     * Takes a periodNo. getRecommendVideoList below takes only appCode.
     */
    @GET("api/v1/room/android/getRecommendVideos.json")
    fun fetchRecommendVideos(@Query("appCode") appCode: Int, @Query("periodNo") periodNo: String?): Observable<Result<List<RecommendVideoInfo>>>

    @GET("api/v1/room/android/getRecommendVideoList.json")
    fun getRecommendVideoList(@Query("appCode") appCode: Int): Observable<Result<List<RecommendVideoInfo>>>

    /**
     * Reads the reservation state. changeReservation posts the same three values and returns a
     * ReservationInfo.
     */
    @GET("api/v1/reservation/android/queryReservation.json")
    fun queryReservation(@Query("roomNo") roomNo: String?, @Query("roomToken") roomToken: String?,
                         @Query("periodNo") periodNo: String?): Observable<Result<ReservationInfo>>

    @FormUrlEncoded
    @POST("api/v1/reservation/android/changeReservation.json")
    fun changeReservation(@Field("roomNo") roomNo: String?, @Field("roomToken") roomToken: String?,
                          @Field("periodNo") periodNo: String?): Observable<Result<ReservationInfo>>

    /**
     * The live and video URL queries take a url and return the resolved response types.
     */
    @GET("api/v1/video/android/queryBaijiayunLiveURL.json")
    fun queryBaijiayunLiveURL(@Query("url") url: String?): Observable<Result<BaijiayunLiveURLResponse>>

    @GET("api/v1/video/android/queryBaijiayunVideoURL.json")
    fun queryBaijiayunVideoURL(@Query("url") url: String?): Observable<Result<BaijiayunVideoResponse>>

    /**
     * Sends both roomToken and a separate token.
     */
    @GET("api/v1/video/android/queryRecordUrl.json")
    fun queryRecordUrl(@Query("roomNo") roomNo: String?, @Query("periodNo") periodNo: String?,
                       @Query("roomToken") roomToken: String?, @Query("token") token: String?): Observable<Result<LiveUrl>>
}
