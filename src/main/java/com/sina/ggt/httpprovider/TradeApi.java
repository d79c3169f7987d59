/*
 * Groups account and lookup calls whose responses come back as their own result types rather than
 * a shared wrapper. Most of them post form fields with the session passed as a token field.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.IpResult;
import com.sina.ggt.httpprovider.data.OldSearchResult;
import com.sina.ggt.httpprovider.data.TradeResult;

import rx.Observable;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TradeApi {

    @POST("quotes/stock/searchgmg")
    @FormUrlEncoded
    Observable<OldSearchResult> search(@Field("token") String token, @Field("keyword") String keyword);

    @GET("quotes/stock/get_info")
    Observable<HashMap> getSimpleInfoFromFd(@Query("symbol") String symbol);

    @POST("/app/index/getIpInfo")
    Observable<IpResult> getIpInfo();

    /**
     * The session and trade tokens go as token and tradeToken, with the old password before the
     * new one in both the arguments and the form.
     */
    @POST("trade/index/chgPwd")
    @FormUrlEncoded
    Observable<TradeResult> modifyTradePassWord(@Field("token") String token,
                                                 @Field("tradeToken") String tradeToken,
                                                 @Field("old_pwd") String oldPwd, @Field("new_pwd") String newPwd);

    @POST("trade/index/resetPwd")
    @FormUrlEncoded
    Observable<TradeResult> resetPassword(@Field("token") String token);

    @POST("user/index/validateIDCard")
    @FormUrlEncoded
    Observable<TradeResult> validIdCard(@Field("token") String token, @Field("id_card") String id_card);
}
