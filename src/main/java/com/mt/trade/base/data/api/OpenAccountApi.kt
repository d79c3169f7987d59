/*
 * Retrofit definitions for the OPEN_ACC service, built by TradeApiFactory.account(): status
 * queries for phone, trade account and deposit, an upgrade record lookup, a certificate-number
 * check and a token login. Every call returns an RxJava 1 Observable of Result.
 */
package com.mt.trade.base.data.api

import com.mt.trade.base.data.entity.DepositStatus
import com.mt.trade.base.data.entity.OpenLoginData
import com.mt.trade.base.data.entity.PhoneAccStatus
import com.mt.trade.base.data.entity.TradeAccStatus
import com.mt.trade.base.data.entity.UpgradeRecord
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OpenAccountApi {

    //查询手机号、开户账户状态信息
    @GET("ib/android/getPhoneAndAccStatus")
    fun getPhoneAndAccStatus(
            @Query("userToken") userToken: String,
            @Query("serverId") serverId: String
    ): Observable<Result<PhoneAccStatus>>


    //查询交易账号信息
    @GET("ib/android/getStatus")
    fun getTradeStatus(@Query("userToken") userToken: String, @Query("serverId") serverId: String): Observable<Result<TradeAccStatus>>

    //查询入金状态
    @GET("ib/android/getDepositStatus")
    fun getDepositStatus(@Query("userToken") userToken: String, @Query("serverId") serverId: String): Observable<Result<DepositStatus>>


    /**
     * Adds investType to the usual userToken and serverId query pair.
     */
    @GET("android/account/type/upgrade/record")
    fun getUpgradeRecord(@Query("investType") investType: String,
                         @Query("userToken") userToken: String,
                         @Query("serverId") serverId: String): Observable<Result<UpgradeRecord>>

    /**
     * Sends no user token, and the untyped Result<Any> payload leaves only the outer status typed.
     */
    @GET("android/customer/check/certNumber")
    fun checkCertNumber(@Query("investType") investType: String,
                        @Query("phone") phone: String,
                        @Query("certNumber") certNumber: String): Observable<Result<Any>>

    /**
     * Posts six strings as a form body; confirm, agreement and disclaimer are strings rather than
     * booleans, so callers supply the encoded value.
     */
    @FormUrlEncoded
    @POST("ib/android/tokenLogin")
    fun userTokenLogin(
            @Field("businessType") businessType: String,
            @Field("userToken") userToken: String,
            @Field("serverId") serverId: String,
            @Field("confirm") confirm: String,
            @Field("agreement") agreement: String,
            @Field("disclaimer") disclaimer: String
    ): Observable<Result<OpenLoginData>>


}
