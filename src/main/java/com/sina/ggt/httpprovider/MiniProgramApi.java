/*
 * Declares Retrofit endpoints for ad slots, banners, chief experts, document texts, usage
 * statistics, push client binding, live-room chat and the user's optional stock list. Each one
 * returns an RxJava Observable of Result. HttpApiFactory.getMiniProgramApi builds one instance
 * against ServerType.MINI_PROGRAM, so every relative path here resolves against that server's base
 * URL. Methods typed with a raw Result leave the payload untyped, so callers get no typed data
 * back from them.
 */
package com.sina.ggt.httpprovider;

import com.nortevio.ngt.quotation.data.Quotation;
import com.sina.ggt.httpprovider.data.Advertisement;
import com.sina.ggt.httpprovider.data.AdviserWechat;
import com.sina.ggt.httpprovider.data.Result;

import rx.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MiniProgramApi {

    /**
     * 首页轮播图
     */
    @GET("home/banner/list")
    Observable<Result<List<Advertisement>>> getBannerList();


    /**
     * 获取登录页面图片
     */
    @GET("login/ad/slot")
    Observable<Result<Advertisement>> getLoginImage();

    /**
     * 获取启动页图片
     */
    @GET("start/ad/slot")
    Observable<Result<Advertisement>> getLaunchAdvertise();

    /**
     * 获取金股页面的广告图
     */
    @GET("v2/gold/ad/slot")
    Observable<Result<Advertisement>> getGoldStockAd();

    /**
     * 获取首页弹窗
     */
    @GET("home/ad/slot")
    Observable<Result<Advertisement>> getHomeAd();

    /**
     * 获取特派首席信息
     */
    @GET("chiefs/{cid}")
    Observable<Result<Expert>> getChief(@Path("cid") int chiefId);

    /**
     * 获取首页首席列表
     */
    @GET("home/chiefs")
    Observable<Result<List<Expert>>> getHomeExperts();

    /**
     * 获取个人中心轮播图
     */
    @GET("user/banner/list")
    Observable<Result<List<Advertisement>>> getMeBannerList();

    /**
     * 获取风险提示
     */
    @GET("document/riskTips")
    Observable<Result<String>> getRiskTips();

    /**
     * E、获取生产服务商
     */
    @GET("document/productionTips")
    Observable<Result<String>> getProductionTips();


    /**
     * E、统计视频播放量
     */
    @PUT("videos/{vid}/read")
    Observable<Result> recordPlayTimes(@Path("vid") int vid);

    /**
     * E、绑定个推CID
     */
    @FormUrlEncoded
    @POST("bind/getui/cid")
    Observable<Result> bindClientId(@Field("CID") String CID, @Field("uid") String uid);

    /**
     * E、直播室发送弹幕/点赞
     */
    @FormUrlEncoded
    @POST("rooms/{roomId}/chats")
    Observable<Result> sendChats(@Path("roomId") int roomId, @Field("uid") String uid, @Field("content") String content);

    /**
     * E.同步用户的自选股到服务端
     */
    @FormUrlEncoded
    @POST("sync/user/optional")
    Observable<Result<HashMap>> syncUserOptional(@Header("uid") String uid, @Field("optionalList") String syncList);


    /**
     * E.获取用户的自选股
     */
    @GET("fetch/user/optional")
    Observable<Result<List<Quotation>>> fetchUserOptional(@Header("uid") String uid);


    /**
     * 获取热门搜索的股票
     */
    @GET("fetch/stock/hotSearch")
    Observable<Result<List<Quotation>>> getHotSearch();

    /**
     * 获取投顾微信
     */
    @GET("user/adviser/wechat")
    Observable<Result<AdviserWechat>> getAdviserWechat();

    //活跃

    /**
     * E、统计登录活跃数
     */
    @GET("user/active?os=android")
    Observable<Result> doUserActive(@Query("ip") String ip, @Query("id") String id,
                             @Query("brand") String brand, @Query("device") String device,
                             @Query("osVersion") String osVersion);

    /**
     * E、统计登录头条数
     */
    @GET("toutiao/active?os=android")
    Observable<Result> doToutiaoActive(@Query("id") String id);

}
