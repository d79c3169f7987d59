/*
 * Reads like counts and comment pages for a news item, and sends likes, unlikes and new comments.
 * Each call names the item by newsId and the user by token plus a numeric serverId. GET calls
 * carry these as query parameters, while every write is a form-encoded POST. Several paths take a
 * channel segment that Retrofit substitutes and URL-encodes. Responses come back lazily as
 * Observables of Result.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;
import com.sina.ggt.httpprovider.data.VideoDetailCommentLikeResult;
import com.sina.ggt.httpprovider.data.VideoDetailLikeInfo;

import rx.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoDeatilComment {
    /**
     * channel fills the {channel} path segment and must not be null, because Retrofit rejects a
     * null path value. serverId is a primitive long and is always sent.
     */
    @GET("api/1/news/customer/news/detail/{channel}")
    Observable<Result<VideoDetailLikeInfo>> getVideoLikeNum(@Path("channel") String channel,
                                                             @Query("token") String token,
                                                             @Query("newsId") String newsId,
                                                             @Query("serverId") long serverId);

    /**
     * News-level likes post to a fixed android segment, whereas the comment-level calls below take
     * the channel path segment.
     */
    @FormUrlEncoded
    @POST("api/1/review/customer/support/news/android")
    Observable<Result<VideoDetailLikeInfo>> likeNewsId(@Field("token") String token,
                                                        @Field("newsId") String newsId,
                                                        @Field("serverId") long serverId);





    /**
     * The page is chosen by pageNo and pageSize, both primitive ints that are always sent
     * alongside the channel, token, newsId and serverId.
     */
    @GET("api/1/review/list/{channel}")
    Observable<Result<List<VideoDetailCommentInfo>>> getVideoDeatilCommentList(@Path("channel") String channel,
                                                                                @Query("token") String token,
                                                                                @Query("newsId") String newsId,
                                                                                @Query("pageNo") int pageNo,
                                                                                @Query("pageSize") int pageSize,
                                                                                @Query("serverId") long serverId);

    /**
     * A comment like needs both the newsId and the reviewId of the comment. It returns
     * VideoDetailCommentLikeResult instead of the news-level VideoDetailLikeInfo.
     */
    @FormUrlEncoded
    @POST("api/1/review/customer/support/review/{channel}")
    Observable<Result<VideoDetailCommentLikeResult>> likeComment(@Path("channel") String channel,
                                                                  @Field("token") String token,
                                                                  @Field("newsId") String newsId,
                                                                  @Field("reviewId") String reviewId,
                                                                  @Field("serverId") long serverId);






    /**
     * Mirrors likeNewsId on the unSupport path, with the same fields and the same result type.
     */
    @FormUrlEncoded
    @POST("api/1/review/customer/unSupport/news/android")
    Observable<Result<VideoDetailLikeInfo>> disLikeNewsId(@Field("token") String token,
                                                           @Field("newsId") String newsId,
                                                           @Field("serverId") long serverId);

    /**
     * Mirrors likeComment on the unSupport path, with the same channel segment, fields and result
     * type.
     */
    @FormUrlEncoded
    @POST("api/1/review/customer/unSupport/review/{channel}")
    Observable<Result<VideoDetailCommentLikeResult>> disLikeComment(@Path("channel") String channel,
                                                                     @Field("token") String token,
                                                                     @Field("newsId") String newsId,
                                                                     @Field("reviewId") String reviewId,
                                                                     @Field("serverId") long serverId);



    /**
     * The comment text travels as the content form field, URL-encoded by Retrofit, and the reply
     * is parsed as a single VideoDetailCommentInfo.
     */
    @FormUrlEncoded
    @POST("api/1/review/customer/reviews/{channel}")
    Observable<Result<VideoDetailCommentInfo>> sendOwnComment(@Path("channel") String channel,
                                                               @Field("token") String token,
                                                               @Field("newsId") String newsId,
                                                               @Field("content") String content,
                                                               @Field("serverId") long serverId);




}
