/*
 * Declares one backend's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation, and each method returns an RxJava 1 Observable that sends its request when
 * subscribed and emits the decoded response, mostly wrapped in Result. Paths are relative to the
 * base URL of the Retrofit instance. Methods marked FormUrlEncoded send their Field arguments as a
 * form body; the rest pass arguments as query strings or path segments. No state is shared between
 * calls, so they can be made in any order.
 */
package com.sina.ggt.httpprovider;

import com.lorneza.data.Stock;
import com.sina.ggt.httpprovider.data.AccountInfoList;
import com.sina.ggt.httpprovider.data.Advertisement;
import com.sina.ggt.httpprovider.data.AdviserWechat;
import com.sina.ggt.httpprovider.data.ChoiceMainSubject;
import com.sina.ggt.httpprovider.data.FdTokenBean;
import com.sina.ggt.httpprovider.data.FundDetailInfo;
import com.sina.ggt.httpprovider.data.SearchHotStock.HotStock;
import com.sina.ggt.httpprovider.data.LoginResult;
import com.sina.ggt.httpprovider.data.MultiaspectHotStocks;
import com.sina.ggt.httpprovider.data.NewsInfo;
import com.sina.ggt.httpprovider.data.Quantificate;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SixAd;
import com.sina.ggt.httpprovider.data.StockAd;
import com.sina.ggt.httpprovider.data.Youzan;

import rx.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Boxed Integer, Long or Boolean parameters may be passed null, and Retrofit then leaves that
 * query or form field out of the request. Primitive int parameters, such as the page of the
 * multi-aspect hot-stock call or the three filters of the trade-scene filter call, are always
 * sent. Query text written into a path, such as os=android or num=15, goes out on every call next
 * to the annotated parameters.
 */
public interface XltgStockApi {

    // 游客和注册用户的自选同步
    @FormUrlEncoded
    @POST("sync/user/optional")
    Observable<Result<HashMap>> syncUserOptional(@Field("optionalList") String optionalList);
    // 拉取自选
    @GET("fetch/user/optional")
    Observable<Result<List<Stock>>> fetchUserOptional();

    // 告诉服务器是客户端激活信息
    @GET("user/active?os=android")
    Observable<Result> doUserActive(@Query("ip") String ip,
                                          @Query("id") String id,
                                          @Query("brand") String brand,
                                          @Query("device") String device,
                                          @Query("osVersion") String osVersion);

    /**
     * Sends only the device id, and the fixed os=android query is added just as in the activation
     * call above.
     */
    @GET("toutiao/active?os=android")
    Observable<Result> doToutiaoActive(@Query("id") String id);

    // 通知服务器个推 ClientId
    @FormUrlEncoded
    @POST("bind/getui/cid")
    Observable<Result> bindClientId(@Field("CID") String cid, @Field("uid") String uid);

    // 获取交易系统的uid 和 password
    @FormUrlEncoded
    @POST("v2/fd/traderToken")
    Observable<Result<List<FdTokenBean>>> gettraderToken(@Field("reflushToken")
                                                                 Boolean reflushToken);

    //检查token 是否有效
    @GET("check/user/token")
    Observable<Result<LoginResult>> syncUserInfo();

    // 首页轮播图
    @GET("home/banner/list")
    Observable<Result<List<Advertisement>>> getBannerList();

    // 用户 轮播图
    @GET("user/banner/list")
    Observable<Result<List<Advertisement>>> getMeBannerList();

    // 股票广告位
    @GET("stock/ad/slot")
    Observable<Result<List<StockAd>>> getStockAds();

    // 黄金广告位
    @GET("gold/ad/slot")
    Observable<Result<Advertisement>> getGoldStockAd();

    /**
     * Posts the given open user id as a single form field and returns the bound account inside
     * Result.
     */
    @FormUrlEncoded
    @POST("bind/youzan/account")
    Observable<Result<Youzan>> bindYouzan(@Field("open_user_id") String open_user_id);

    /**
     * Sends no arguments and yields an AdviserWechat holding a contact string and a QR code URL.
     */
    @GET("user/adviser/wechat")
    Observable<Result<AdviserWechat>> getAdviserWechat();

    /**
     * Returns the tip text as a plain String inside Result, with no structure; the risk tips call
     * below has the same shape.
     */
    @GET("document/productionTips")
    Observable<Result<String>> getProductionTips();

    @GET("document/riskTips")
    Observable<Result<String>> getRiskTips();

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment of the base URL, unlike the other paths here. types is sent as one string.
     */
    @GET("/advertisement")
    Observable<Result<SixAd>> getAdParameters(@Query("types") String types);

    // 获取专家晨报 首页roboAdvisor
    @GET("home/chiefs")
    Observable<Result<List<Expert>>> getHomeExperts();

    /** 获取量化选股 */
    @GET("fetch/sina/weekStocksPool")
    Observable<Result<Quantificate>> getQuantificateDatas();

    /** 获取多空综合热股 */
    @GET("fetch/sina/dKStockNugget?num=15")
    Observable<Result<MultiaspectHotStocks>> getMultiaspectHotStockList(@Query("whfl") Integer whfl, @Query("zjlr") Integer zjlr, @Query("dtqs") Integer dtqs,
            @Query("p") int page);

    //热股多空过滤--交易场景使用
    @GET("fetch/sina/twoFilterStockNugget")
    Observable<Result<List<HotStock>>> getStockFilterList(@Query("whfl") int whfl, @Query("zjlr")
            int zjlr, @Query("dtqs") int dtqs);

    /**
     * Takes the stock symbol as a query and returns one FundDetailInfo; the next call has the same
     * signature and differs only in endpoint.
     */
    @GET("fetch/sina/getLv2AdayInfo")
    Observable<Result<FundDetailInfo>> getRecentFundInfo(@Query("symbol") String symbol);

    @GET("fetch/sina/getLv2AdayMin")
    Observable<Result<FundDetailInfo>> getRecentFundGatherInfo(@Query("symbol") String symbol);

    /**
     * Returns a list with one FundDetailInfo per entry for the same symbol query.
     */
    @GET("fetch/sina/getLv2Day5Info")
    Observable<Result<List<FundDetailInfo>>> getFiveDaysFundInfo(@Query("symbol") String symbol);

    /**
     * Looks up account status for the given uid; a null uid is dropped from the query.
     */
    @GET("v2/user/getAccountStatus")
    Observable<Result<AccountInfoList>> getAccountStatus(@Query("uid") String uid);

    /** 获取推荐个股 */
    @GET("v1/stocks/recommended")
    Observable<Result<List<Stock>>> getDayStockData(@Query("market") String market);

    /**获取精品专栏将内容列表*/
    @GET("v1/subjects")
    Observable<Result<List<ChoiceMainSubject>>> getChoiceSubjects(@Query("platformId")
                                                                          int platformId);

    /**获取精品专栏资讯内容列表*/
    @GET("v1/subjects/{id}/articles")
    Observable<Result<NewsInfo>> getSubjectsNews(@Path(value = "id") int id, @Query("platformId")
            int platformId, @Query("pageNo")
 Integer pageNo, @Query("pageSize") Integer pageSize, @Query("startPublishTime") Long startPublishTime, @Query("endPublishTime") Long endPublishTime);

    /**获取精品专栏股票列表*/
    @GET("v1/subjects/{id}")
    Observable<Result<ChoiceMainSubject>> getSubjectsStockList(@Path(value = "id") int id);
}
