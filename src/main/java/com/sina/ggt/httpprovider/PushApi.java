package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.MsgItem;
import com.sina.ggt.httpprovider.data.Result;

import rx.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *
 * 推送相关的数据
 *
 */
public interface PushApi {
    //保存推送token
    @FormUrlEncoded
    @POST("api/1/getui/save/pushtoken")
    Observable<Result<String>> savePushToken(
            @Field("deviceId") String deviceId,
            @Field("imei") String imei,
            @Field("token") String token,
            @Field("userType") String userType,
            @Field("deviceToken") String deviceToken,
            @Field("appId") String appId,
            @Field("serverId") String serverId,
            @Field("appVersion") String appVersion
    );

    //获取提醒历史列表
    @GET("api/1/android/notice/ipo/defined/list?serverId=300")
    Observable<Result<List<MsgItem>>> getNotificationList(
            @Query("msgType") String msgType,
            @Query("token") String token,
            @Query("pageSize") String pageSize,
            @Query("pageNo") String pageNo
    );

}
