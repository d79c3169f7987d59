/*
 * Declares, as a Retrofit interface, the user endpoints under the user/android path: WeChat, SMS
 * and password-free login, token lookup and logout, nickname and avatar changes, and WeChat
 * binding, unbinding and merging with a phone number, plus a trader-token fetch. Most calls post
 * form-encoded fields and emit a GGTLoginResult through an RxJava 1 Observable. logout emits a raw
 * Result, and gettraderToken emits a Result wrapping FdTokenBean. A primitive long serverId goes
 * with most requests, while changeNickName and gettraderToken carry none. uploadHeadImageToServer
 * is the only multipart call: token and serverId travel as RequestBody parts, and the image
 * travels as a MultipartBody.Part with no name, because that part carries its own headers.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.FdTokenBean;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.Result;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface GGTUserInfoApi {
    /**
     * 微信登录
     */
    @POST("user/android/wx/login")
    @FormUrlEncoded
    Observable<GGTLoginResult> wechatLogin(@Field("unionid") String unionid,
                                           @Field("openid") String openid,
                                           @Field("serverId") long serverId,
                                           @Field("nickname") String nickname,
                                           @Field("sex") String sex,
                                           @Field("headimgurl") String headimgurl,
                                           @Field("reffer") String reffer,
                                           @Field("activityId") String activityId,
                                           @Field("accessToken") String accessToken);

    /**
     * 使用token获取用户信息
     */
    @GET("user/android/token/login")
    Observable<GGTLoginResult> tokenGetInfo(@Query("token") String token, @Query("serverId") long serverId);

    /**
     * Hits the same path as tokenGetInfo with the same token and serverId keys, and adds reffer
     * and activityId. Both added values are Strings, so when both are null Retrofit omits them and
     * the request matches a plain tokenGetInfo call. Like every GET here, all values travel in the
     * URL query rather than in a body.
     */
    @GET("user/android/token/login")
    Observable<GGTLoginResult> tokenLogin(@Query("token")String userToken, @Query("serverId")  long serverId,@Query("reffer") String reffer,@Query("activityId") String activityId);

    /**
     * The last argument serverId is sent as "serverId". The "unionid" key here takes unionId.
     */
    @FormUrlEncoded
    @POST("user/android/education/wx/mergePhone")
    Observable<GGTLoginResult> wxMergePhone(@Field("areaCode") String areaCode,
                                            @Field("token") String token, @Field("unionid") String unionId,
                                            @Field("phone") String phone, @Field("captcha") String captcha,
                                            @Field("smsToken") String smsToken, @Field("serverId") long serverId);

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("user/android/token/login/out")
    Observable<Result> logout(@Field("token")String userToken, @Field("serverId")  long serverId);

    /**
     * 三方登录获取Fd token
     */
    @GET("android/user/trade/fd/login/token")
    Observable<Result<FdTokenBean>> gettraderToken(@Query("token") String token,@Query("flush") String flush);

    /**
     *
     * 修改用户昵称
     */
    @FormUrlEncoded
    @POST("user/android/nickname/change")
    Observable<GGTLoginResult> changeNickName(@Field("token") String token,
                                              @Field("nickname")String nickname);

    /**
     *
     * 上传头像
     */
    @Multipart
    @POST("user/android/headImage/change")
    Observable<GGTLoginResult> uploadHeadImageToServer(@Part("token") RequestBody token,@Part("serverId")RequestBody serverId, @Part MultipartBody.Part file);

    /**
     *
     * 解绑微信
     */
    @FormUrlEncoded
    @POST("user/android/reliever/unionId")
    Observable<GGTLoginResult> unBindWeChat(@Field("token") String token,
                                            @Field("unionId") String unionId, @Field("serverId") long serverId);

    /**
     *
     * 手机号绑定微信
     */
    @FormUrlEncoded
    @POST("user/android/phone/bind/wechat")
    Observable<GGTLoginResult> phoneBindWeChat(@Field("token") String token, @Field("unionid") String unionid,
                                               @Field("openid") String openid, @Field("nickname") String nickname,
                                               @Field("headimgurl") String headimgurl, @Field("serverId") long serverId,
                                               @Field("reffer") String reffer, @Field("activityId") String activityId);


    /*
    * 手机号合并微信
    * */
    @FormUrlEncoded
    @POST("user/android/phone/mergeWx")
    Observable<GGTLoginResult> phoneMergeWeChat(@Field("token") String token,
                                                @Field("unionId") String unionId,
                                               @Field("openid") String openid,
                                               @Field("nickname") String nickname,
                                               @Field("headimgurl") String headimgurl,
                                               @Field("serverId") long serverId);

    /*
    * 手机绑定
    * */
    @FormUrlEncoded
    @POST("user/android/noSecret/bind/phone")
    Observable<GGTLoginResult> passwordFreeBindPhone(@Field("serverId") long serverId,
                                                     @Field("reqId") String reqId,
                                                     @Field("appId") String appId,
                                                     @Field("reffer") String reffer,
                                                     @Field("activityId") String activityId,
                                                     @Field("token")String token,
                                                     @Field("unionid")String unionid,
                                                     @Field("brokerCode")String brokerCode,
                                                     @Field("loginToken")String loginToken);

    /*
    * 免密登录
    * */
    @FormUrlEncoded
    @POST("user/android/noSecret/login")
    Observable<GGTLoginResult> passwordFreeLogin(@Field("serverId") long serverId,
                                                     @Field("reqId") String reqId,
                                                     @Field("appId") String appId,
                                                     @Field("reffer") String reffer,
                                                     @Field("activityId") String activityId,
                                                     @Field("loginToken")String loginToken);

    /*
     * 免密手机绑定
     * */
    @FormUrlEncoded
    @POST("user/android/noSecret/merge/phone")
    Observable<GGTLoginResult> syBindPhone(@Field("serverId") long serverId,
                                                     @Field("reqId") String reqId,
                                                     @Field("appId") String appId,
                                                     @Field("reffer") String reffer,
                                                     @Field("activityId") String activityId,
                                                     @Field("token")String token,
                                                     @Field("unionid")String unionid,
                                                     @Field("brokerCode")String brokerCode,
                                                     @Field("loginToken")String loginToken);
    /*
     * 短信登陆
     * @param areaCode 区号
     * @param phone 手机号
     * @param captcha 验证码
     * @param smsToken token
     */
    @FormUrlEncoded
    @POST("user/android/sms/login")
    Observable<GGTLoginResult> smsLogin(@Field("areaCode") String areaCode, @Field("phone")String phone,
                                        @Field("captcha")String captcha, @Field("smsToken") String smsToken,
                                        @Field("serverId") long  serverId,
                                        @Field("reffer") String reffer,
                                        @Field("activityId") String activityId);

    /*
     * 短信登陆绑定手机号
     */
    @FormUrlEncoded
    @POST("user/android/wx/bindPhone")
    Observable<GGTLoginResult> bindPhone(@Field("token")String token,@Field("unionid")String unionid,
                                                      @Field("phone")String phone,@Field("captcha")String captcha,
                                                      @Field("smsToken")String smsToken,@Field("brokerCode")String brokerCode
                                                      ,@Field("serverId") long  serverId,
                                                      @Field("reffer") String reffer,
                                                      @Field("activityId") String activityId);
}
