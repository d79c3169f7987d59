package com.sina.ggt.httpprovider;

import com.nortevio.ngt.quotation.data.Quotation;
import com.sina.ggt.httpprovider.data.Advertisement;
import com.sina.ggt.httpprovider.data.CourseBanner;
import com.sina.ggt.httpprovider.data.CourseHasGood;
import com.sina.ggt.httpprovider.data.CourseInfo;
import com.sina.ggt.httpprovider.data.LikeState;
import com.sina.ggt.httpprovider.data.LiveAnnouncement;
import com.sina.ggt.httpprovider.data.LiveComment;
import com.sina.ggt.httpprovider.data.LiveHall;
import com.sina.ggt.httpprovider.data.LivePermission;
import com.sina.ggt.httpprovider.data.LiveRoom;
import com.sina.ggt.httpprovider.data.NewsInfo;
import com.sina.ggt.httpprovider.data.OnlineNum;
import com.sina.ggt.httpprovider.data.PreviousVideo;
import com.sina.ggt.httpprovider.data.Professor;
import com.sina.ggt.httpprovider.data.QuestionAndAnsewerInfo;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.UserChatMessage;
import com.sina.ggt.httpprovider.data.UserFollowStatus;
import com.sina.ggt.httpprovider.data.UserMessage;
import com.sina.ggt.httpprovider.data.ViewPointData;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GGTApi {

    /**
     * 获取首页banner
     */
    @GET("gmg-app/v1/home/banner/list")
    Observable<Result<List<Advertisement>>> getBannerList();

    /**
     * 获取课程列表
     *
     * @param category 课程类型
     * @param page     页码
     * @return
     */
    @GET("gmg-biz/v1/course")
    Observable<Result<ArrayList<CourseInfo>>> fetchCourseList(@Query("pid") int category, @Query("page") int page, @Query("index") int index, @Query("group") String group);

    /**
     * 课程bannerdetail页 请求课详细接口
     *
     * @param cid 课程Id
     * @return
     */
    @GET("gmg-biz/v1/course/{cid}")
    Observable<Result<CourseInfo>> fetchCourseInfoDetail(@Path("cid") int cid, @Query("uid") String uid);

    /**
     * 课程收藏 或者点赞
     *
     * @param uid  点赞用户id
     * @param cid  点赞课程id
     * @param good 0 取消点赞 1 点赞
     * @return
     */
    @FormUrlEncoded
    @POST("gmg-biz/v1/course/good")
    Observable<Result<CourseHasGood>> doLikeOrUnlike(@Field("uid") String uid, @Field("cid") int cid, @Field("good") int good);

    /**
     * 启动页广告
     *
     * @return
     */
    @GET("gmg-app/v1/start/ad/slot")
    Observable<Result<Advertisement>> fetchLauncherAd();

    /**
     * 首页广告
     *
     * @return
     */
    @GET("gmg-app/v1/home/ad/slot")
    Observable<Result<Advertisement>> fetchHomeAd();

    /**
     * 获取视频直播间列表
     *
     * @return 视频直播间信息
     */
    @GET("gmg-biz/v1/room")
    Observable<Result<LiveRoom>> fetchLiveRoomBase(@Query("group") String group, @Query("type") String type);


    /**
     * 获取视频直播间详情
     *
     * @return 视频直播间信息
     */
    @GET("gmg-biz/v1/room/{rid}")
    Observable<Result<LiveRoom>> fetchLiveRoomDetail(@Path("rid") int roomId);

    /**
     * 加入直播间获取当前在线人数和观看人数
     *
     * @return 课程直播间在线人数
     */
    @GET("gmg-biz/v1/room/{rid}/join")
    Observable<Result<OnlineNum>> joinLiveRoom(@Path("rid") int roomId);

    /**
     * 离开直播间
     *
     * @return 课程直播间在线人数
     */
    @GET("gmg-biz/v1/room/{rid}/leave")
    Observable<Result<OnlineNum>> leaveLiveRoom(@Path("rid") int roomId);

    /**
     * 获取直播间在线人数和观看人数
     *
     * @return 课程直播间在线人数
     */
    @GET("gmg-biz/v1/room/{rid}/online")
    Observable<Result<OnlineNum>> fetchRoomOnlineNum(@Path("rid") int roomId);

    /**
     * 课程直播间信息流
     *
     * @param rid
     * @param date
     * @param ispage
     * @return
     */
    @GET("gmg-biz/v1/event")
    Observable<Result<List<LiveComment>>> fetchLiveRoomMessages(@Query("rid") int rid, @Query("type") String group, @Query("start") String date, @Query("page") int ispage, @Query("series") String series);

    /**
     * 直播间发消息接口
     *
     * @param rid 房间id
     * @param uid 用户id
     * @param msg 内容，文字
     * @return
     */
    @FormUrlEncoded
    @POST("gmg-biz/v1/event/chat")
    Observable<Result<UserChatMessage>> userSay(@Field("rid") int rid, @Field("uid") int uid, @Field("msg") String msg);

    /**
     * 获取最新的往期视频
     */
    @GET("gmg-biz/v1/video/top")
    Observable<Result<List<PreviousVideo>>> fetchNewestThreePreviousVideo();

    /**
     * 获取视频列表
     *
     * @param rid   视频类型
     * @param date  视频发布日期
     * @param ispage 页码
     */
    @GET("gmg-biz/v2/video/list")
    Observable<Result<List<PreviousVideo>>> fetchPreviousVideoList(@Query("rid") int rid, @Query("start") String date, @Query("page") int ispage);

    /**
     * 点赞和取消点赞或类似接口
     *
     * @param vid  视频id
     * @param uid  用户id
     * @param good 0 取消点赞 1 点赞
     * @return
     */
    @FormUrlEncoded
    @POST("gmg-biz/v1/video/{vid}/good")
    Observable<Result<LikeState>> likeOrUnlikeVideo(@Path("vid") int vid, @Field("uid") int uid, @Field("good") int good);

    /**
     * 直播间公告接口
     *
     * @param group
     * @return
     */
    @GET("gmg-biz/v1/advance/list")
    Observable<Result<List<LiveAnnouncement>>> fetchLiveAnnouncement(@Query("group") String group);

    /**
     * 关注牛人
     *
     * @param uid
     * @param pid
     * @param follow
     * @return
     */
    @FormUrlEncoded
    @POST("gmg-biz/v1/professor/follow")
    Observable<Result<UserFollowStatus>> userDoFollow(@Field("uid") int uid, @Field("pid") int pid, @Field("follow") int follow);

    /**
     * 查询用户是否关注牛人
     *
     * @param pid
     * @param uid
     * @return
     */
    @GET("gmg-biz/v1/professor/follow")
    Observable<Result<UserFollowStatus>> checkUserFollow(@Query("uid") int uid, @Query("pid") int pid);


    /**
     * 问答信息流分页获取
     *
     * @param rid
     * @param date
     * @param ispage
     * @return
     */
    @GET("gmg-biz/v1/event/qa")
    Observable<Result<ArrayList<QuestionAndAnsewerInfo>>> fetchQuestionAndAnswersList(@Query("rid") int rid, @Query("start") String date, @Query("page") int ispage, @Query("series") String series);


    /**
     * 绑定牛人
     *
     * @param uid
     * @param pid
     * @return
     */
    @FormUrlEncoded
    @POST("gmg-biz/v1/professor/bind")
    Observable<Result> bindTeacher(@Field("uid") String uid, @Field("pid") int pid);

    /**
     * 牛人详细信息含pid
     *
     * @param uid
     * @return
     */
    @GET("gmg-biz/v1/professor/column")
    Observable<Result<List<Professor>>> fetchProfessors(@Query("uid") String uid, @Query("platformId") int platformId);

    /**
     * 获取我的页面banner
     *
     * @return
     */
    @GET("gmg-app/v1/user/banner/list")
    Observable<Result<List<Advertisement>>> getMeBannerList();

    /**
     * 获取牛人详情页面获取uid信息
     *
     * @return
     */
    @GET("gmg-biz/v1/professor/{pid}")
    Observable<Result<Professor>> fetchProfessorDetailAndUserRelationship(@Path("pid") int pid, @Query("uid") int uid);

    /**
     * 页面获取某个视频详细信息接口
     *
     * @param vid
     * @param uid
     * @return
     */
    @GET("gmg-biz/v1/video/{vid}/info")
    Observable<Result<PreviousVideo>> fetchPreviousVideoDetail(@Path("vid") int vid, @Query("uid") int uid);

    /**
     * 获取老师的观点
     *
     * @param rid    培训班id
     * @param date   当前的时间戳
     * @param page   当时时间戳所在的页
     * @param series 系列
     * @return
     */
    @GET("gmg-biz/v1/event/message")
    Observable<Result<ArrayList<ViewPointData>>> fetProfessorViewPoints(@Query("rid") int rid, @Query("start") String date, @Query("page") int page, @Query("series") String series);

    /**
     * Array parameters are sent as one repeated key per element, e.g. categoryIds {1, 2} gives
     * "categoryIds=1&categoryIds=2". The boxed Integer and Long arguments may be null and are then
     * omitted.
     */
    @GET("gmg-app/v2/fetch/stock/hotSearch")
    Observable<Result<List<Quotation>>> fetchHotSearch();

    /**
     * 获取轮播信息板资讯信息
     *
     * @param categoryIds
     * @param categoryAlias
     * @param pageNo
     * @param pageSize
     * @param startPublishTime
     * @param endPublishTime
     * @param tags
     * @return
     */
    @GET("gmg-app/v1/articles/pages")
    Observable<Result<NewsInfo>> fetchGgtNews(@Query("categoryIds") int[] categoryIds, @Query("categoryAlias") String categoryAlias,
                                               @Query("pageNo") Integer pageNo, @Query("pageSize") Integer pageSize,
                                               @Query("startPublishTime") Long startPublishTime,
                                               @Query("endPublishTime") Long endPublishTime,
                                               @Query("tags") String[] tags);
}
