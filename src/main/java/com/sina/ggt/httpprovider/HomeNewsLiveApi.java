/*
 * Declares, as a Retrofit interface, GET endpoints for live rooms: teacher room lists and details
 * looked up by teacherNo, two room-permission checks, and column and room-period lists for the
 * home screen. Every method sends its arguments as URL query parameters and emits a Result wrapper
 * through an RxJava 1 Observable.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.HomeLiveRoomBean;
import com.sina.ggt.httpprovider.data.HomeNewsLiveBean;
import com.sina.ggt.httpprovider.data.LiveAuthResult;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.TeachLiveRoom;
import com.sina.ggt.httpprovider.data.TeacherLiveList;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Argument names differ from the keys they fill. liveAuthentication sends room_id as courseCode,
 * while liveAuthenticationNew sends it as roomCode. getHomeNewsAndLive puts token into serverId
 * and mobiletoken into token, and getHomeLiveRoom puts mobiletoken into serverId and trialTime
 * into token. The query key, not the parameter name, decides what each argument must hold.
 */
public interface HomeNewsLiveApi {

    /**
     * 获取主播直播间列表
     */
    @GET("api/1/teacher/android/roomList")
    Observable<Result<TeacherLiveList>> getTeacherLiveList(@Query("teacherNo")String teacherId);

    /**
     * 获取主播直播间详情
     */
    @GET("api/1/teacher/android/detail")
    Observable<Result<TeachLiveRoom>> getTeacherLiveRoom(@Query("teacherNo")String teacherId);

    /**
     * 直播权限验证
     * @param token  校验登录状态的token
     */
    @GET("api/1/content/android/checkPermission")
    Observable<Result<Boolean>> liveAuthentication(@Query("serverId")String serverId,
                                                   @Query("token")String token,
                                                   @Query("courseCode")String room_id);


    /**
     * 直播权限验证(新)
     * @param token  校验登录状态的token
     */
    @GET("api/1/content/android/checkRoomPermission")
    Observable<Result<LiveAuthResult>> liveAuthenticationNew(@Query("serverId")String serverId,
                                                             @Query("token")String token,
                                                             @Query("roomCode")String room_id);


    /**
     * 获取首页
     */
    @GET("api/2/miniliveColumn/android/getPermission")
    Observable<Result<List<HomeNewsLiveBean>>> getHomeNewsAndLive(@Query("serverId") String token, @Query("token") String mobiletoken);
    /**
     * 获取首页直播
     */
    @GET("api/2/miniliveColumn/android/getRoomPeriodList")
    Observable<Result<List<HomeLiveRoomBean>>> getHomeLiveRoom(@Query("serverId") String mobiletoken, @Query("token") String trialTime);
}
