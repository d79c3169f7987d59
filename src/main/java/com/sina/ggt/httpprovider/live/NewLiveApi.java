/*
 * Declares the live-room HTTP calls as Retrofit methods that return RxJava 1 Observables, so no
 * request is sent until a caller subscribes. The room lookup, message, teacher-point, comment and
 * like-count reads are GETs with path or query parameters. Adding a like and sending a message are
 * form-encoded POSTs. Message and teacher-point reads take a time cursor plus roomToken and nonce.
 * Comment pages are keyed by periodNo, with sequenceNo as the cursor for older pages.
 * sendMessage's replyId is a boxed Long so it can be null, and Retrofit leaves a null field out of
 * the form.
 */
package com.sina.ggt.httpprovider.live;

import com.mt.trader.app.module.support.http.data.NewCommentResult;
import com.sina.ggt.httpprovider.data.NewLiveRoom;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.Zan;
import com.sina.ggt.httpprovider.data.ZanCount;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 新直播接口 (ServerType.NewLive, built by {@link LiveApiFactory}): the room, its message and comment
 * pages, the teacher's points, likes and sending a message. appCode is the app's id on the service
 * (301). The tree holds no paths for this service: the paths below are placeholders.
 */
public interface NewLiveApi {

    /**
     * Returns the room wrapped in the shared Result envelope. appCode is an int here but a long in
     * the other calls; either way it is sent as the same decimal query value.
     */
    @GET("api/v1/room/android/getRoomByRoomNo.json")
    Observable<Result<NewLiveRoom>> getRoomByRoomNo(
            @Query("roomNo") String roomNo,
            @Query("appCode") int appCode,
            @Query("periodNo") String periodNo);

    //直播消息（time 之后的新消息）
    @GET("api/v1/message/room/android/{roomNo}/up.json")
    Observable<NewCommentResult> getRoomMessage(
            @Path("roomNo") String roomNo,
            @Query("appCode") long appCode,
            @Query("time") long time,
            @Query("roomToken") String roomToken,
            @Query("nonce") String nonce);

    //老师观点
    @GET("api/v1/message/room/teacher/point/android/{roomNo}/up.json")
    Observable<NewCommentResult> getTeacherPoints(
            @Path("roomNo") String roomNo,
            @Query("appCode") long appCode,
            @Query("time") long time,
            @Query("roomToken") String roomToken,
            @Query("nonce") String nonce);

    //评论列表（最新一页）
    @GET("api/v1/comment/room/android/{roomNo}/list.json")
    Observable<NewCommentResult> getLiveCommentListData(
            @Path("roomNo") String roomNo,
            @Query("appCode") long appCode,
            @Query("periodNo") String periodNo);

    //评论列表（sequenceNo 之前的一页）
    @GET("api/v1/comment/room/android/{roomNo}/down.json")
    Observable<NewCommentResult> getLiveMoreCommentListData(
            @Path("roomNo") String roomNo,
            @Query("sequenceNo") long sequenceNo,
            @Query("appCode") long appCode,
            @Query("periodNo") String periodNo);

    //点赞
    @FormUrlEncoded
    @POST("api/v1/hit/android/addHit.json")
    Observable<Result<Zan>> addHit(@Field("id") String id);

    //点赞数
    @GET("api/v1/hit/android/getHits.json")
    Observable<Result<ZanCount>> getHits(@Query("id") String id);

    //发送消息
    @FormUrlEncoded
    @POST("api/v1/message/room/android/send.json")
    Observable<Result<String>> sendMessage(
            @Field("content") String content,
            @Field("packageName") String packageName,
            @Field("appCode") long appCode,
            @Field("roomToken") String roomToken,
            @Field("richContent") String richContent,
            @Field("imageUrl") String imageUrl,
            @Field("replyId") Long replyId);
}
