/*
 * Declares, as a Retrofit service interface, the account endpoints under the gmg-app path: login
 * or bind, fast login by unionId, token check, SMS code requests, logout, behavior logging,
 * watchlist fetch and upload, and permission, config, trader-token and account-status lookups.
 * Retrofit builds the implementation and resolves each relative path against the base URL of the
 * Retrofit instance that creates it. Each method returns an RxJava 1 Observable that emits the
 * converted response body. With Retrofit's RxJava adapter, nothing is sent until that Observable
 * is subscribed. The interface holds no fields, so the methods share no state.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.FdAccount;
import com.sina.ggt.httpprovider.data.FdToken;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.OptionalStockLists;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockConfig;
import com.sina.ggt.httpprovider.data.StockPermission;

import rx.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GGTUserApi {
    /**
     * 登录接口
     */
    @POST("gmg-app/v2/user/loginOrBind?platform=APP")
    @FormUrlEncoded
    Observable<GGTLoginResult> loginOrBind(@Field("token") String token,
                                           @Field("tdToken") String source,
                                           @Field("phone") String mobile,
                                           @Field("verifyCode") String verifyCode,
                                           @Field("unionId") String unionId,
                                           @Field("nickname") String nickname,
                                           @Field("avatar") String avatar,
                                           @Field("gender") String gender,
                                           @Field("activityId") int activityId,
                                           @Field("serviceId") String serviceId,
                                           @Field("source") String platform,
                                           @Field("openId") String openId,
                                           @Field("username") String userName);

    /*
     * 微信快速登录
     * unionId : 微信绑定的unionId
     */
    @GET("gmg-app/v1/user/appFastLogin")
    Observable<GGTLoginResult> wechatLogin(@Query("unionId") String unionId);

    /**
     * 校验登录状态接口
     */
    @GET("gmg-app/v1/check/user/token")
    Observable<GGTLoginResult> syncUserInfo(@Query("reflushToken") String userToken);

    /**
     * 根据手机号获取校验码
     */
    @GET("gmg-app/v2/send/message/code?captchaToken=false&captchaCode=false&voice=false&appType=5&companyId=1&usage=xlgg")
    Observable<Result<HashMap>> getVerifyCode(@Query("phone") String phone, @Query("tdToken") String source,
                                                @Query("activityId") int activityId);

    /**
     * Sends its source argument under the query key token. Unlike getVerifyCode, it adds none of
     * the fixed captcha, voice or app-type parameters to the URL. It is marked deprecated, so the
     * compiler warns at each call site.
     */
    @Deprecated
    @GET("gmg-app/v2/resend/message/code")
    Observable<Result<HashMap>> getVerifyCode2(@Query("token") String source, @Query("activityId") int activityId);


    /*登出*/
    @POST("gmg-app/v1/user/loginOut")
    Observable<Result<HashMap>> logOut();

    /**
     * Posts one behavior record as a form-encoded body in which openID is sent under the key uid,
     * next to the action and description strings.
     */
    @FormUrlEncoded
    @POST("gmg-app/actionRecords")
    Observable<Result<HashMap>> recordUserBehavior(@Field("uid") String openID,
                                                   @Field("action") String action,
                                                   @Field("description") String description);

    /**
     * 获取自选股
     */
    @GET("gmg-app/v1/fetch/user/optional")
    Observable<Result<OptionalStockLists>> getOptionalStocks();

    /**
     * 更新自选股
     */
    @POST("gmg-app/v1/sync/user/optional")
    @FormUrlEncoded
    Observable<Result> synOpStocks2Server(@Field("optionalList") String stockList);

    /**
     * 获取用户权限
     */
    @GET("gmg-app/v1/user/permission")
    Observable<Result<List<StockPermission>>> getStockPermission(@Query("uid") String openID);

    /**
     * 三方登录获取Fd token
     */
    @POST("gmg-app/v1/fd/traderToken")
    Observable<Result<FdToken>> getFdToken();

    /**
     * 获取股票配置
     */
    @GET("gmg-app/v1/permission/configList")
    Observable<Result<StockConfig>> getStocksConfig();

    /**
     * 获取账户状态
     */
    @GET("gmg-app/v1/user/getAccountStatus")
    Observable<Result<FdAccount>> getAccountStatus();

}
