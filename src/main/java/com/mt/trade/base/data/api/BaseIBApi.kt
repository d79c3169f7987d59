/*
 * Retrofit definitions for the IB service: contract and quote lookups, per-currency cash, customer
 * info, bank-card management, and withdrawal apply, reapply and cancel. TradeApiFactory.ib()
 * builds the proxy against the IB base URL, and since the paths have no leading slash they resolve
 * beneath that base's own path. Each call returns an RxJava 1 Observable that sends its request
 * when subscribed. Lookups wrap data in IBResult, while withdrawal and bank calls use
 * IBWithDrawResult, with Any? where only the outcome matters.
 */
package com.mt.trade.base.data.api

import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.ContractDetail
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.HighRiskStockList
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.TotalCcyCash
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BaseIBApi {
    /**
     * Looks up a contract by product code, currency and secType, all required query strings.
     */
    @GET("api/1/contract/contractDetail")
    fun getContractDetail(
        @Query("productCode") productCode: String,
        @Query("currency") currency: String,
        @Query("secType") secType: String
    ): Observable<IBResult<ContractDetail>>

    /**
     * Takes a single quoteCode and returns the list wrapped in IBResult.
     */
    @GET("api/1/android/quote/list")
    fun getHighRiskStock(@Query("quoteCode") quoteCode: String): Observable<IBResult<HighRiskStockList>>

    /**
     * Fetches cash per currency filtered by secType.
     */
    @GET("api/1/android/withdrawal/funds/detail")
    fun getTotalCcyCash(@Query("secType") secType: String): Observable<IBResult<TotalCcyCash>>

    /**
     * The only path here under api/2; the rest use api/1.
     */
    @GET("api/2/android/withdrawal/getCusInfoByAccount")
    fun getCusInfo(): Observable<IBWithDrawResult<CusInfo>>


    @GET("api/1/android/withdrawal/banks")
    fun getWithdrawBanks(): Observable<IBWithDrawResult<List<BankCardInfo>>>

    @FormUrlEncoded
    @POST("api/1/android/withdrawal/bank/add")
    fun addCard(@Field("bankCode") bankCode: String? = null,
                @Field("bankAccount") bankAccount: String,
                @Field("bankAccountType") bankAccountType: String,
                @Field("bankType") bankType: String,
                @Field("bankAddress") bankAddress: String? = null,
                @Field("bankName") bankName: String,
                @Field("transCheck") transCheck: Int,
                @Field("swiftCode") swiftCode: String? = null,
                @Field("transBranchCode") transBranchCode: String? = null,
                @Field("branchCode") branchCode: String? = null,
                @Field("transBankAddress") transBankAddress: String? = null,
                @Field("transBankCode") transBankCode: String? = null,
                @Field("transBankName") transBankName: String? = null,
                @Field("transBankAccount") transBankAccount: String? = null,
                @Field("transSwiftCode") transSwiftCode: String? = null,
                @Field("bankNation") bankNation: String? = null,
                @Field("transBankNation") transBankNation: String? = null
                ): Observable<IBWithDrawResult<Any?>>


    /**
     * Same fields as addCard plus id, but transSwiftCode and transBankAccount swap places, so
     * positional callers of the two methods must follow each one's own order; both are String?, so
     * a mix-up still compiles.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/bank/update")
    fun updateCard(@Field("id") id: Long,
                   @Field("bankCode") bankCode: String? = null,
                   @Field("bankAccount") bankAccount: String,
                   @Field("bankAccountType") bankAccountType: String,
                   @Field("bankType") bankType: String,
                   @Field("bankAddress") bankAddress: String? = null,
                   @Field("bankName") bankName: String,
                   @Field("transCheck") transCheck: Int,
                   @Field("swiftCode") swiftCode: String? = null,
                   @Field("transBranchCode") transBranchCode: String? = null,
                   @Field("branchCode") branchCode: String? = null,
                   @Field("transBankAddress") transBankAddress: String? = null,
                   @Field("transBankCode") transBankCode: String? = null,
                   @Field("transBankName") transBankName: String? = null,
                   @Field("transSwiftCode") transSwiftCode: String? = null,
                   @Field("transBankAccount") transBankAccount: String? = null,
                   @Field("bankNation") bankNation: String? = null,
                   @Field("transBankNation") transBankNation: String? = null): Observable<IBWithDrawResult<Any?>>


    /**
     * Removes the card with this id; no payload is read, only the outcome.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/bank/del")
    fun delCard(@Field("id") id: Long): Observable<IBWithDrawResult<Any?>>

    /**
     * Sends the verification code and token with the user token and server id in one form body;
     * the amount is a String, so its formatting is left to the caller.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/apply")
    fun withdrawal(@Field("withdrawalBankId") withdrawalBankId: Long, // 出金的银行卡ID
                   @Field("withdrawalAmount") withdrawalAmount: String, // 出金金额
                   @Field("withdrawalCurrency") withdrawalCurrency: String, // 出金币种
                   @Field("userToken") userToken: String,
                   @Field("serverId") serverId: String,
                   @Field("verifyCode") verifyCode: String,
                   @Field("verifyToken") verifyToken: String,
                   @Field("secType") secType: String
    ): Observable<IBWithDrawResult<Any?>>

    /**
     * Same form as withdrawal with recordId added before secType, pointing at an existing record.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/reapply")
    fun rewithdrawal(@Field("withdrawalBankId") withdrawalBankId: Long, // 出金的银行卡ID
                   @Field("withdrawalAmount") withdrawalAmount: String, // 出金金额
                   @Field("withdrawalCurrency") withdrawalCurrency: String, // 出金币种
                   @Field("userToken") userToken: String,
                   @Field("serverId") serverId: String,
                   @Field("verifyCode") verifyCode: String,
                   @Field("verifyToken") verifyToken: String,
                   @Field("recordId") recordId: String,
                     @Field("secType") secType: String

    ): Observable<IBWithDrawResult<Any?>>


    /**
     * Takes the same recordId as rewithdrawal and returns no payload.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/cancel")
    fun cancelWidthdrawal(@Field("recordId") recordId: String): Observable<IBWithDrawResult<Any?>>
}
