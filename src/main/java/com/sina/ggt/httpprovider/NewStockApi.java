/*
 * Declares, as a Retrofit service interface, the HTTP calls the app makes to several backend
 * services: quotes for new listings, news and article lists, calendars, user permissions, push
 * notices, coupons and orders, watchlist groups, author pages, live rooms and stock diagnosis.
 * Retrofit builds the implementation. Each method maps its arguments onto query parameters, form
 * fields or a request body, and returns an RxJava 1 Observable of the parsed response, mostly
 * wrapped in Result. The methods share no state. Paged lists are chained by passing a cursor, such
 * as sortTimestamp, a page number or an id, taken from the previous page.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.CalendarDataBean;
import com.sina.ggt.httpprovider.data.CalendarEventBean;
import com.sina.ggt.httpprovider.data.ChoiceMainSubject;
import com.sina.ggt.httpprovider.data.CouponListData;
import com.sina.ggt.httpprovider.data.HKNewIPO;
import com.sina.ggt.httpprovider.data.HeadlineRealTime;
import com.sina.ggt.httpprovider.data.HkUsStockNews;
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult;
import com.sina.ggt.httpprovider.data.IPOReports;
import com.sina.ggt.httpprovider.data.IconListInfo;
import com.sina.ggt.httpprovider.data.NewStockNewsList;
import com.sina.ggt.httpprovider.data.OrderListData;
import com.sina.ggt.httpprovider.data.PublisherCourseData;
import com.sina.ggt.httpprovider.data.PublisherData;
import com.sina.ggt.httpprovider.data.PublisherLiveroomData;
import com.sina.ggt.httpprovider.data.RealTimeNews;
import com.sina.ggt.httpprovider.data.RecommendAuthor;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.RecommendVideoUrl;
import com.sina.ggt.httpprovider.data.RequestColCode;
import com.sina.ggt.httpprovider.data.RequestOptionCode;
import com.sina.ggt.httpprovider.data.RequestRealTimeCode;
import com.sina.ggt.httpprovider.data.RequestSingleStock;
import com.sina.ggt.httpprovider.data.RequestSubCode;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.ResultTabList;
import com.sina.ggt.httpprovider.data.StockNews;
import com.sina.ggt.httpprovider.data.StrikeHkStock;
import com.sina.ggt.httpprovider.data.StrikeHkStockListResult;
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo;
import com.sina.ggt.httpprovider.data.TradStockbrokersRankResult;
import com.sina.ggt.httpprovider.data.course.ColumnDetailInfo;
import com.sina.ggt.httpprovider.data.course.SpecialTag;
import com.sina.ggt.httpprovider.data.course.SubjectDetailInfo;
import com.sina.ggt.httpprovider.data.home.TotalPermissionResult;
import com.sina.ggt.httpprovider.data.me.message.PushMessageNotReadResult;
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult;
import com.sina.ggt.httpprovider.data.optional.optionalManager.OptionalGroupList;
import com.sina.ggt.httpprovider.data.optional.optionalManager.OptionalResult;
import com.sina.ggt.httpprovider.data.user.UserPermissionBean;

import rx.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Instances come from Retrofit.create on a Retrofit built with a base URL, a converter for the
 * response types and an RxJava 1 call adapter. Without that adapter, Retrofit rejects the
 * Observable return types with an IllegalArgumentException when a method is first used. Every path
 * here is relative, with no leading slash, so it is appended to the base URL's path, and that path
 * must end in a slash. No request is sent until the returned Observable is subscribed, and each
 * new subscription issues the call again.
 */
public interface NewStockApi {

    /**
     * 港股新股列表
     */
    @GET("rjhy-stock-quote/api/1/deal/getHKNewIPO")
    Observable<Result<List<HKNewIPO>>> getHKNewIPO();

    /**
     * 打新报告
     */
    @GET("rjhy-stock-quote/api/1/deal/findIPOReports")
    Observable<Result<IPOReports>> getIPOReports();

    /**
     * 最热新股
     *
     * @param pageSize   每页大小
     * @param pageNum    页数
     * @param sortFields 排序
     * @param sortFlag   排序方向
     * @param level      级别
     */
    @GET("rjhy-stock-quote/api/1/deal/getHotHKNewIPO")
    Observable<Result<HotHKNewIPOResult>> getHotHKNewIPO(@Query("pageSize") String pageSize, @Query("pageNum") String pageNum, @Query("sortFields") String sortFields, @Query("sortFlag") String sortFlag, @Query("level") String level);

    /**
     * Takes no arguments, so every call requests the same list. Its items share the
     * CalendarDataBean type with getCalendarDataList and getCalendarDataListByIndicatorId, so a
     * field added to or renamed in that class changes how all three responses are parsed.
     */
    @GET("rjhy-news/api/1/android/trade/opportunity/query")
    Observable<Result<List<CalendarDataBean>>> getCalendarPlateList();

    /**
     * The date string goes into the URL as given, so its format is a contract between caller and
     * server that nothing here checks. A null date makes Retrofit leave the parameter out rather
     * than send an empty value.
     */
    @GET("rjhy-news/api/1/android/thirdPart/js/dataList")
    Observable<Result<List<CalendarDataBean>>> getCalendarDataList(@Query("date") String date);

    /**
     * Takes the same date parameter, under the same rules, as getCalendarDataList, but parses the
     * body as CalendarEventBean items. The data and the events for one date therefore come from
     * two separate requests, which can be subscribed in any order.
     */
    @GET("rjhy-news/api/1/android/thirdPart/js/eventList")
    Observable<Result<List<CalendarEventBean>>> getCalendarEventList(@Query("date") String date);

    /**
     * Queries the detail list by indicatorId rather than by date, and reuses CalendarDataBean for
     * its items. As with the date calls, a null id is dropped from the query string.
     */
    @GET("rjhy-news/api/1/android/thirdPart/js/detailList")
    Observable<Result<List<CalendarDataBean>>> getCalendarDataListByIndicatorId(@Query("indicatorId") String indicatorId);


    /**
     * 获取新股视频列表
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<StockNews>>> getNewStockVideo(@Query("columnCodes") String columnCodes,
                                                         @Query("appCode") String appCode,
                                                         @Query("showPermission") Integer showPermission,
                                                         @Query("limit") Integer limit,
                                                         @Query("direction") String direction,
                                                         @Query("sortTimestamp") Long sortTimestamp, @Query("serverId") Long serverId);

    /**
     * The news/list path backs getNewStockVideo, this method, getHomeLiveNewsList,
     * getHomeNewsArticleOrVideo, getHtNews, getYWNewsList and getNewsList. They differ only in
     * which query parameters they send and in whether items parse as StockNews or RecommendInfo.
     * This method matches getHomeLiveNewsList parameter for parameter and, unlike
     * getNewStockVideo, sends no serverId. To page, pass a null sortTimestamp on the first request
     * so it is left out, then pass the sort value of the last item received, with direction as the
     * paging direction.
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<StockNews>>> getSubjectsNewsList(@Query("columnCodes") String columnCodes,
                                                               @Query("appCode") String appCode,
                                                               @Query("showPermission") Integer showPermission,
                                                               @Query("limit") Integer limit,
                                                               @Query("direction") String direction,
                                                               @Query("sortTimestamp") Long sortTimestamp);

    /**
     * Sends one columnCode, singular, unlike the columnCodes parameter of the news/list calls. It
     * returns the column's attributes as a single ChoiceMainSubject rather than a list of items.
     */
    @GET("rjhy-news/api/1/android/column/query/attribute")
    Observable<Result<ChoiceMainSubject>> getSubjectsStockList(@Query("columnCode") String columnCode);

    /**
     * The Java parameter appCode is sent under the query name applicationCode, the same name
     * getHitCount uses. The server sees only the annotation string, so renaming the Java parameter
     * is harmless, but editing the string changes the request.
     */
    @GET("rjhy-news/api/1/android/news/content")
    Observable<Result<StockNews>> getNewStockVideoContent(@Query("newsId") String newsId,
                                                          @Query("applicationCode") String appCode);

    /**
     * 首页文章视频列表
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<StockNews>>> getHomeLiveNewsList(@Query("columnCodes") String columnCodes,
                                                            @Query("appCode") String appCode,
                                                            @Query("showPermission") Integer showPermission,
                                                            @Query("limit") Integer limit,
                                                            @Query("direction") String direction,
                                                            @Query("sortTimestamp") Long sortTimestamp);

    /**
     * 首页文章视频列表
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<RecommendInfo>>> getHomeNewsArticleOrVideo(@Query("subject") String subject,
                                                                      @Query("columnCodes") String columnCodes,
                                                                      @Query("appCode") String appCode,
                                                                      @Query("showPermission") Integer showPermission,
                                                                      @Query("limit") Integer limit,
                                                                      @Query("direction") String direction,
                                                                      @Query("sortTimestamp") Long sortTimestamp,
                                                                      @Query("hasPraises") Integer hasPraises,
                                                                      @Query("token") String token,
                                                                      @Query("serverId") String serverId);

    /**
     * 新闻列表
     *
     * @param columnCodes    栏目编号
     * @param appCode        appCode
     * @param showPermission 是否需要在列表显示权限信息
     * @param sortTimestamp  记录最后一条新闻的排序值,第一次获取为空, 下一次获取以这个值为标记点
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<StockNews>>> getHtNews(@Query("columnCodes") String columnCodes,
                                                  @Query("appCode") String appCode,
                                                  @Query("showPermission") Integer showPermission,
                                                  @Query("limit") Integer limit,
                                                  @Query("direction") String direction,
                                                  @Query("sortTimestamp") Long sortTimestamp,
                                                  @Query("token") String token,
                                                  @Query("serverId") Long serverId, @Query("hasPraises") Integer hasPraises);

    /**
     * 获取最新报道
     *
     * @param createTime 记录最后一条新闻的排序值,第一次获取为空, 下一次获取以这个值为标记点
     * @param direction  翻页方向
     */
    @GET("rjhy-news/api/1/android/thirdPart/7/24/gelonghui/get")
    Observable<Result<List<RealTimeNews>>> getRealTimeNewsList(@Query("createTime") Long createTime,
                                                               @Query("direction") String direction);

    /**
     * 实时快讯最新接口
     */
    @GET("rjhy-news/api/1/android/xl/twenty-four-hour")
    Observable<Result<HeadlineRealTime>> getTwentyFourHourNews(@Query("id") String id, @Query("dire") String direction, @Query("tag") int tag);


    /**
     * Another news/list variant, selected by subject instead of columnCodes and sent without
     * direction; sortTimestamp is its page cursor. Its argument order differs from the other
     * variants: sortTimestamp comes second, and token and serverId come near the end. Several
     * neighbouring arguments share a type (String, Long or Integer), so a caller who swaps
     * positions, such as subject and appCode, still compiles but sends the wrong values.
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<StockNews>>> getYWNewsList(@Query("subject") String subject,
                                                      @Query("sortTimestamp") Long sortTimestamp,
                                                      @Query("appCode") String appCode,
                                                      @Query("showPermission") Integer showPermission,
                                                      @Query("limit") Integer limit,
                                                      @Query("token") String token,
                                                      @Query("serverId") Long serverId,
                                                      @Query("hasPraises") Integer hasPraises);

    /**
     * 获取用户的权限
     */
    @GET("rjhy-permission/api/rest/1/users/permissions/list")
    Observable<Result<List<UserPermissionBean>>> fetchUserPermission(@Query("token") String token);

    /**
     * 新股推送消息列表
     */
    @GET("rjhy-push-dispatch/api/1/android/notice/ipo/defined/list")
    Observable<PushMessageResult> fetchPushMessageList(@Query("msgType") int msgType,
                                                       @Query("pageNo") int pageNo,
                                                       @Query("pageSize") int pagesize,
                                                       @Query("token") String token,
                                                       @Query("serverId") long serverId);

    /**
     * 接收新股信息未读消息数量
     */
    @GET("rjhy-push-dispatch/api/1/android/notice/ipo/no/read/count")
    Observable<PushMessageNotReadResult> fetchPushMessageNotReadList(@Query("msgType") int msgType,
                                                                     @Query("token") String token,
                                                                     @Query("serverId") long serverId);

    /**
     * 将消息设为已读
     */
    @FormUrlEncoded
    @POST("rjhy-push-dispatch/api/1/android/notice/ipo/set/read/message")
    Observable<Result> setAllNewsRead(@Field("id") String id,
                                      @Field("msgType") String msgType,
                                      @Field("token") String token,
                                      @Field("serverId") long serverId);


    /**
     * 查询该用户所有的优惠券列表
     *
     * @param type          类型
     * @param couponType    优惠券类型
     * @param pageIndex     分页
     */
    @GET("rjhy-edu-proxy/api/1/android/coupon/customer")
    Observable<Result<CouponListData>> getCouponListDatas(@Query("type") String type, @Query("couponType") String couponType,
                                                          @Query("pageNo") int pageIndex, @Query("token") String accessTokens);

    /**
     * 获取动态配置
     */
    @GET("rjhy-dynamic/api/1/config/analysis")
    Observable<Result<String>> getDynamicConfiguration(@Query("key") String dynamicKey);

    /**
     * 添加自选股票
     */
    @FormUrlEncoded
    @POST("rjhy-optional/api/1/stock/add")
    Observable<OptionalResult> addOptionalStock(@Field("groupNames") String groupNames,
                                                @Field("eicode") String eiCode,
                                                @Field("exchange") String exchange,
                                                @Field("securityMarket") String securityMarket,
                                                @Field("securityNo") String securityNo,
                                                @Field("securityName") String securityName,
                                                @Field("serverId") String serverId,
                                                @Field("token") String token);

    /**
     * 删除自选股票
     */
    @FormUrlEncoded
    @POST("rjhy-optional/api/1/stock/delete")
    Observable<OptionalResult> deleteOptionalStock(@Field("groupName") String groupName,
                                                   @Field("deleteType") String deleteType,
                                                   @Field("serverId") String serverId,
                                                   @Field("stockList") String stockList,
                                                   @Field("token") String token);

    /**
     * 获取所有自选分组
     */
    @GET("rjhy-optional/api/1/group/all")
    Observable<OptionalResult<List<OptionalGroupList>>> fetchAllOptionalList(@Query("token") String token,
                                                                      @Query("serverId") String serverId);

    /**
     * 获取新闻点击量
     *
     * @param newsId          资讯Id
     * @param applicationCode 应用编号
     */
    @GET("rjhy-news/api/1/android/news/hitCount/application")
    Observable<Result> getHitCount(@Query("newsId") String newsId,
                                   @Query("applicationCode") String applicationCode);

    /**
     * 查询当前用户所有权限
     */
    @FormUrlEncoded
    @POST("rjhy-edu/api/1/education/android/userPermission/search")
    Observable<TotalPermissionResult> fetchTotalPermission(@Field("token") String token, @Field("appCode") String appCode);

    /**
     * 获取推荐资讯
     */
    @GET("rjhy-news/api/1/android/recommend/news")
    Observable<Result<List<RecommendInfo>>> getRecommendNews(@Query("userToken") String userToken,
                                                             @Query("serverId") long serverId,
                                                             @Query("appCode") String appCode,
                                                             @Query("pageNo") int pageNo,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("newsType") String newsType,
                                                             @Query("subject") String subject,
                                                             @Query("businessType") String businessType);

    /**
     * 栏目内容列表
     */
    @GET("rjhy-news/api/1/android/column/detail")
    Observable<Result<ColumnDetailInfo>> getColumnDetailInfo(@Query("columnCode") String columnCode);

    /**
     * 获取视频地址
     */
    @GET("rjhy-news/api/1/android/video/url")
    Observable<Result<RecommendVideoUrl>> getVideoUrl(@Query("newsId") String newsId,
                                                      @Query("userToken") String userToken,
                                                      @Query("serverId") long serverId);

    /**
     * 获取投顾基础信息
     */
    @GET("rjhy-news/api/1/android/author/detail")
    Observable<Result<PublisherData>> getPublisherDetail(@Query("id") String tutorId);

    /**
     * 获取投顾基础信息
     */
    @GET("rjhy-news/api/1/android/author/detailByToken")
    Observable<Result<RecommendAuthor>> getPublisherDetail(@Query("id") String tutorId,
                                                           @Query("token") String token,
                                                           @Query("serverId") String serverId);

    /**
     * showPermission and limit are primitive ints, so they always appear in the query string,
     * whereas the String arguments are dropped when null. A caller holding a null Integer for
     * either of them gets a NullPointerException from unboxing before any request is built.
     */
    @GET("rjhy-news/api/1/android/business/current/news")
    Observable<Result<List<RecommendInfo>>> getInvestNews(@Query("parentColumnCodes") String parentColumnCodes,
                                                          @Query("appCode") String appCode,
                                                          @Query("showPermission") int showPermission,
                                                          @Query("limit") int limit,
                                                          @Query("businessType") String businessType
    );

    /**
     * Overloaded with the Map-taking getPublisherDynamic below, which targets a different service
     * path. Java picks this overload when the eleven positional arguments are supplied.
     * sortTimestamp is the nullable page cursor, as in the news/list calls. showPermission and
     * limit are primitive and always sent, while the String filters are omitted when null.
     */
    @GET("rjhy-news/api/1/android/author/news/list")
    Observable<Result<List<RecommendInfo>>> getPublisherDynamic(@Query("authorId") String authorId,
                                                                @Query("appCode") String appCode,
                                                                @Query("showPermission") int showPermission,
                                                                @Query("sortTimestamp") Long sortTimestamp,
                                                                @Query("direction") String direction,
                                                                @Query("limit") int limit,
                                                                @Query("labelCodes") String labelCodes,
                                                                @Query("columnCodes") String columnCodes,
                                                                @Query("parentColumnCodes") String parentColumnCodes,
                                                                @Query("businessType") String businessType,
                                                                @Query("subject") String subject);

    /**
     * Each map entry becomes one query parameter, with the value turned into text by Retrofit's
     * string conversion, so the caller chooses the keys freely. For example, a map of authorId to
     * 12 and limit to 20 adds authorId=12 and limit=20 to the URL. A null key or null value makes
     * Retrofit throw IllegalArgumentException when the call is built, instead of skipping the
     * entry, so absent values must be left out of the map.
     */
    @GET("rjhy-gmg-server/api/1/teacher/android/newsList")
    Observable<Result<List<RecommendInfo>>> getPublisherDynamic(@QueryMap Map<String, Object> options);

    /**
     * 获取个人主页直播间列表
     */
    @GET("rjhy-minilive/api/v1/room/android/getRoomListByTeacherNo.json")
    Observable<Result<List<PublisherLiveroomData>>> getPublisherLiveRoom(@Query("roomToken") String roomToken,
                                                                         @Query("platform") String platform,
                                                                         @Query("teacherNo") String teacherNo,
                                                                         @Query("companyId") String companyId);

    /**
     * Calls the same URL with the same four parameters as getPublisherLiveRoom, but parses each
     * room as TeacherLiveRoomInfo. One server response can thus be read into either model,
     * depending on which method the caller uses.
     */
    @GET("rjhy-minilive/api/v1/room/android/getRoomListByTeacherNo.json")
    Observable<Result<List<TeacherLiveRoomInfo>>> getPublisherRoom(@Query("roomToken") String roomToken,
                                                                   @Query("platform") String platform,
                                                                   @Query("teacherNo") String teacherNo,
                                                                   @Query("companyId") String companyId);

    /**
     * 获取个人主页课程列表
     */
    @GET("rjhy-edu/api/1/education/android/course/teacher/list")
    Observable<Result<List<PublisherCourseData>>> getPublisherCourse(
            @Query("teacherNo") String teacherNo,
            @Query("appCode") String appCode);

    /**
     * 获取图标列表
     */
    @Headers({"netCache:172800"})
    @GET("rjhy-system/api/1/icon/get/apps")
    Observable<Result<List<IconListInfo>>> getIcons(
            @Query("appPlatform") String appPlatform,
            @Query("positionType") String positionType);

    /**
     * 自选股数据上传
     */
    @FormUrlEncoded
    @POST("rjhy-optional/api/1/group/sync")
    Observable<OptionalResult> syncOptionalData(@Field("token") String token,
                                                @Field("json") String groups,
                                                @Field("serverId") String serverId);

    /**
     * 热门自选股
     */
    @FormUrlEncoded
    @POST("rjhy-optional/api/2/stock/hot")
    Observable<OptionalResult<OptionalGroupList>> getHotOptionalData(@Field("activityStatus") String activityStatus,
                                                                     @Field("activityType") String activityType,
                                                                     @Field("hiddenStatus") String hiddenStatus,
                                                                     @Field("applicationCode") String applicationCode,
                                                                     @Field("position") String position);

    /**
     * The subjectCode is fixed inside the relative URL, which Retrofit accepts as a static query
     * string. The method therefore takes no arguments and always asks for the same subject.
     */
    @GET("rjhy-news/api/1/android/subject/detail?subjectCode=htz.rdht")
    Observable<Result<SubjectDetailInfo>> querySubjectDetailInfo();

    /**
     * Uses the same fixed subjectCode as querySubjectDetailInfo but the column/subject path. It
     * returns that subject's columns as a list of ColumnDetailInfo, the type getColumnDetailInfo
     * returns singly.
     */
    @GET("rjhy-news/api/1/android/column/subject?subjectCode=htz.rdht")
    Observable<Result<List<ColumnDetailInfo>>> queryHotTopic();

    /**
     * Uses the same column/subject path as queryHotTopic with a different fixed subjectCode. The
     * response items are parsed as SpecialTag instead of ColumnDetailInfo.
     */
    @GET("rjhy-news/api/1/android/column/subject?subjectCode=xgg.sy.yw")
    Observable<Result<List<SpecialTag>>> querySpecialTags();

    /**
     * 新闻列表
     *
     * @param columnCodes      栏目编号
     * @param showPermission   是否需要在列表显示权限信息
     * @param sortTimestamp    记录最后一条新闻的排序值,第一次获取为空, 下一次获取以这个值为标记点
     */
    @GET("rjhy-news/api/1/android/news/list")
    Observable<Result<List<RecommendInfo>>> getNewsList(@Query("subject") String subject,
                                                        @Query("columnCodes") String columnCodes,
                                                        @Query("appCode") String appCode,
                                                        @Query("showPermission") int showPermission,
                                                        @Query("sortTimestamp") Long sortTimestamp,
                                                        @Query("hasContent") Integer hasContent,
                                                        @Query("direction") String direction,
                                                        @Query("limit") int limit,
                                                        @Query("businessType") String businessType,
                                                        @Query("dataType") String dataType,
                                                        @Query("token") String token,
                                                        @Query("hasPraises") Integer hasPraises
    );

    /**
     * 评论
     */
    @FormUrlEncoded
    @POST("rjhy-circle/api/1/review/customer/reviews/android")
    Observable<Result> publisherComment(@Field("token") String token,
                                        @Field("newsId") String newsId,
                                        @Field("content") String content);

    /**
     * 查询订单列表
     */
    @GET("rjhy-edu-proxy/api/1/android//order/List")
    Observable<Result<OrderListData>> getOrderListDatas(@Query("status") int status, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("token") String accessTokens);


    /**
     * 关注投顾
     */
    @GET("rjhy-news/api/1/android/concern/userConcern")
    Observable<Result<RecommendAuthor>> doUserConcern(@Query("token") String token,
                                                      @Query("serverId") String serverId,
                                                      @Query("code") String refId,
                                                      @Query("appCode") String appCode,
                                                      @Query("refType") String refType);

    /**
     * 取消关注投顾
     */
    @GET("rjhy-news/api/1/android/concern/disUserConcern")
    Observable<Result<RecommendAuthor>> disUserConcern(@Query("token") String token,
                                                       @Query("serverId") String serverId,
                                                       @Query("code") String refId,
                                                       @Query("appCode") String appCode,
                                                       @Query("refType") String refType);

    /**
     * 更新推送状态
     *
     * @param pushStatus 是否开启推送消息
     */
    @GET("rjhy-news/api/1/android/concern/updatePushStatus")
    Observable<Result<RecommendAuthor>> updatePushStatus(@Query("token") String token,
                                                         @Query("serverId") String serverId,
                                                         @Query("code") String refId,
                                                         @Query("appCode") String appCode,
                                                         @Query("refType") String refType,
                                                         @Query("isPushMsg") int pushStatus);

    /**
     * 港美股新闻列表
     */
    @GET("rjhy-news/api/1/android/xl/stock/news/list")
    Observable<Result<List<HkUsStockNews>>> getHkUsNewsList(@Query("type") String type,
                                                            @Query("order") Long timestamp);

    /**
     * Hits the same endpoint as getHkUsNewsList but takes the query as a map, so callers can send
     * keys the fixed method lacks. The two differ on null: in the fixed method a null timestamp
     * just drops order from the query, whereas a null map value here makes Retrofit throw
     * IllegalArgumentException.
     */
    @GET("rjhy-news/api/1/android/xl/stock/news/list")
    Observable<Result<List<HkUsStockNews>>> getHkUsNewsList2(@QueryMap Map<String, String> options);

    /**
     * 券商排行
     */
    @GET("rjhy-stock-quote/api/1/deal/getTradStockbrokersRank")
    Observable<Result<TradStockbrokersRankResult>> getTradStockbrokersRankResult(@Query("pageSize") String pageSize, @Query("pageNum") String pageNumber, @Query("sortField") String sortField, @Query("sortFlag") String sortFlag);

    /**
     * 新股仪表盘新闻列表
     */
    @POST("rjhy-news-center/api/center/1/column/android/list/bySubCode")
    Observable<Result<ResultTabList>> getZTSubCode(@Body RequestSubCode requestParent);

    // 财经列表
    @POST("rjhy-news-center/api/center/1/news/list/android/bySubCode")
    Observable<Result<NewStockNewsList>> getZTNewsList(@Body RequestColCode requestParent);

    // 精选列表
    @POST("rjhy-news-center/api/center/1/news/list/android/option/byStock")
    Observable<Result<NewStockNewsList>> getZTOptionNewsList(@Body RequestOptionCode requestParent);

    // 个股列表
    @POST("rjhy-news-center/api/center/1/news/list/android/single/stock")
    Observable<Result<NewStockNewsList>> getZTSingleNewsList(@Body RequestSingleStock requestParent);

    // 24小时列表
    @POST("rjhy-news-center/api/center/1/news/list/android/byColCode")
    Observable<Result<NewStockNewsList>> getZTTwentyFourHourNews(@Body RequestRealTimeCode requestParent);

    /**
     * 获取推荐股票诊断
     */
    @GET("rjhy-stock-diagnosis/api/1/stocks?quoteCode=ZJGG")
    Observable<StrikeHkStockListResult> getStrikeHotStockList(@Query("day") int day);

    /**
     * 获取新推荐股票
     */
    @GET("rjhy-stock-diagnosis/api/1/stocks/newRecommended?quoteCode=ZJGG")
    Observable<Result<StrikeHkStock>> getRecHkStock();

}
