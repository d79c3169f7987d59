/*
 * Declares the Retrofit service for the trading backend: bank cards and withdrawals, deposits, IPO
 * allotments, login, fingerprint, password and email handling, order entry and queries, balances
 * and portfolio, IPO subscription and reservation, currency exchange, bills and protocol records.
 * Each method describes one HTTP request, with its path, verb, and form, query, body or multipart
 * parameters. Responses come back wrapped in one of several result types (IBWithDrawResult,
 * IBResult, AyersResult, TradeResult, Result). All but the last two methods return an RxJava 1
 * Observable; those two are suspend functions. The interface holds no state of its own, so any
 * session or token handling happens in the client that builds it.
 */
package com.mt.trade.ayers.data.api

import com.google.gson.JsonObject
import com.mt.trade.ayers.data.entity.CcyMasterData
import com.mt.trade.ayers.data.entity.ProtocolInfo
import com.mt.trade.base.data.entity.AyersExHistory
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.DailyBill
import com.mt.trade.base.data.entity.IBDeposit
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.IBWithdrawal
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.IpoReleasedInfo
import com.mt.trade.base.data.entity.IpoReserveInfo
import com.mt.trade.base.data.entity.LoginResult
import com.mt.trade.base.data.entity.MonthlyBill
import com.mt.trade.base.data.entity.RateResult
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.WithdrawalRule
import com.mt.trade.base.data.entity.ayers.AyersBwr
import com.mt.trade.base.data.entity.ayers.AyersCashIOInfo
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersIpoEnquiry
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersOrderChange
import com.mt.trade.base.data.entity.ayers.AyersOrderList
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.entity.ayers.AyersPortfolio
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.AyersTransHistory
import com.mt.trade.base.data.entity.ayers.IpoAppResult
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.httpprovider.data.HKIPOWinResult
import com.sina.ggt.httpprovider.data.Result
import okhttp3.RequestBody
import rx.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime. Every path here lacks a leading slash, so each
 * resolves relative to the base URL's path rather than replacing it; mixing api/1 and api/2
 * prefixes therefore only changes the segment after that base. Retrofit leaves nullable form
 * fields and query values out of the request when they are null. The many parameters defaulting to
 * null can therefore be omitted by callers without sending empty keys.
 */
interface AyersApi {
    /**
     * 获取客户信息
     */
    @GET("api/2/android/withdrawal/getCusInfoByAccount")
    fun getCusInfo(): Observable<IBWithDrawResult<CusInfo>>

    /**
     * 绑定银行卡
     */
    @FormUrlEncoded
    @POST("api/2/android/withdrawal/bank/add")
    fun addCard(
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
        @Field("transBankAccount") transBankAccount: String? = null,
        @Field("transSwiftCode") transSwiftCode: String? = null,
        @Field("bankNation") bankNation: String? = null,
        @Field("transBankNation") transBankNation: String? = null,
        @Field("enName") enName: String? = null
    ): Observable<IBWithDrawResult<Any>>

    /**
     * 修改银行卡
     */
    @FormUrlEncoded
    @POST("api/2/android/withdrawal/bank/update")
    fun updateCard(
        @Field("id") id: Long,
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
        @Field("transBankNation") transBankNation: String? = null,
        @Field("enName") enName: String? = null
    ): Observable<IBWithDrawResult<Any>>

    /**
     * 删除银行卡
     */
    @FormUrlEncoded
    @POST("api/2/android/withdrawal/bank/del")
    fun delCard(@Field("id") id: Long): Observable<IBWithDrawResult<Any>>

    /**
     * 获取提现相关的银行卡列表
     */
    @GET("api/2/android/withdrawal/banks")
    fun getWithdrawBanks(): Observable<IBWithDrawResult<List<BankCardInfo>>>

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/apply")
    fun withdrawal(
        @Field("withdrawalBankId") withdrawalBankId: Long,
        @Field("withdrawalAmount") withdrawalAmount: String,
        @Field("withdrawalCurrency") withdrawalCurrency: String,
        @Field("userToken") userToken: String,
        @Field("serverId") serverId: String,
        @Field("verifyCode") verifyCode: String,
        @Field("verifyToken") verifyToken: String,
        @Field("secType") secType: String
    ): Observable<IBWithDrawResult<Any>>

    /**
     * Resubmits a withdrawal to the reapply path with the same fields as withdrawal plus recordId.
     * recordId names the earlier record being reapplied. Every parameter is non-null with no
     * default, so all nine form fields are always sent and the caller must supply each one.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/reapply")
    fun rewithdrawal(
        @Field("withdrawalBankId") withdrawalBankId: Long,
        @Field("withdrawalAmount") withdrawalAmount: String,
        @Field("withdrawalCurrency") withdrawalCurrency: String,
        @Field("userToken") userToken: String,
        @Field("serverId") serverId: String,
        @Field("verifyCode") verifyCode: String,
        @Field("verifyToken") verifyToken: String,
        @Field("recordId") recordId: String,
        @Field("secType") secType: String
    ): Observable<IBWithDrawResult<Any>>

    /**
     * 提现记录
     */
    @GET("api/1/android/withdrawal/records")
    fun withdrawRecords(
        @Query("secType") secType: String,
        @Query("currency") currency: String? = null,
        @Query("beginTimeStamp") beginTimeStamp: Long,
        @Query("endTimeStamp") endTimeStamp: Long
    ): Observable<IBWithDrawResult<List<IBWithdrawal>>>

    /**
     * 取消提现
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/cancel")
    fun cancelWidthdrawal(@Field("recordId") recordId: String): Observable<IBWithDrawResult<Any>>

    /**
     * 提现规则
     */
    @GET("api/1/android/funds/rule/records")
    fun withdrawalRule(): Observable<IBWithDrawResult<List<WithdrawalRule>>>

    /*********************************** 可提现金额 ***********************************/

    /**
     * 获取可提现金额
     */
    @GET("api/1/android/withdrawal/funds/detail")
    fun getTotalCcyCash(@Query("secType") secType: String): Observable<IBResult<TotalCcyCash>>


    /*********************************** 入金 ***********************************/
    /**
     * 入金
     * @param currency 货币
     * @param beginTimeStamp 开始时间戳
     * @param endTimeStamp   结束时间戳
     */
    @GET("api/1/android/deposit/records")
    fun depositRecords(
        @Query("secType") secType: String,
        @Query("currency") currency: String? = null,
        @Query("beginTimeStamp") beginTimeStamp: Long,
        @Query("endTimeStamp") endTimeStamp: Long
    ): Observable<IBWithDrawResult<List<IBDeposit>>>


    /**
     * Uses the fully qualified httpprovider Result, which is the same type as the imported Result.
     * The response is therefore unwrapped differently from the AyersResult and IBWithDrawResult
     * calls around it. The GET takes no parameters.
     */
    @GET("api/1/android/ipo/allotSignedListUnLook")
    fun getHKIpoWin(): Observable<com.sina.ggt.httpprovider.data.Result<HKIPOWinResult>>


    @POST("api/1/android/ipo/updateSignedLookedStatus")
    fun updateHKIpoWin(@Body body: JsonObject): Observable<com.sina.ggt.httpprovider.data.Result<Any>>

    /**
     * 登录接口
     * @param password   登录密码
     * @param userToken  用户登录token
     * @param serverId   服务器标识
     * @param biologyToken  指纹标识
     */
    @FormUrlEncoded
    @POST("api/1/android/login")
    fun login(
        @Field("userToken") userToken: String? = null,
        @Field("serverId") serverId: String? = null,
        @Field("password") password: String? = null,
        @Field("biologyToken") biologyToken: String? = null
    ): Observable<AyersResult<LoginResult>>

    /**
     * 取消登录指纹
     * @param biologyToken  指纹标识
     */
    @FormUrlEncoded
    @POST("api/1/trade/fingerPrint/close")
    fun fingerprintClose(@Field("biologyToken") biologyToken: String): Observable<AyersResult<Any>>


    /**
     * 指纹登陆接口
     * @param biologyToken  指纹标识
     * @param userToken  用户登录token
     * @param serverId   服务器标识
     */
    @FormUrlEncoded
    @POST("api/1/android/finger/login")
    fun fingerprintLogin(
        @Field("biologyToken") biologyToken: String,
        @Field("userToken") userToken: String?,
        @Field("serverId") serverId: String
    ): Observable<AyersResult<LoginResult>>

    /**
     * 开启指纹接口
     */
    @GET("api/1/trade/fingerPrint/open")
    fun fingerprintOpen(): Observable<AyersResult<String>>

    /**
     * 获取账户
     */
    @GET("api/1/android/account/getAccount")
    fun getAccount(@Query("authCode") authCode: String): Observable<AyersResult<String>>

    /**
     * 根据用户token获取令牌token
     * @param serverId   服务器标识
     * @param token  用户登录token
     */
    @FormUrlEncoded
    @POST("api/1/user/authorization/by/token")
    fun getTokenByUserToken(
        @Field("token") token: String,
        @Field("serverId") serverId: String
    ): Observable<AyersResult<String>>

    /**
     * 获取邮箱
     */
    @GET("api/1/android/email/getEmail")
    fun getEmail(): Observable<AyersResult<String>>

    /**
     * 验证邮箱授权码是否正确
     * @param code   邮箱授权码
     * @param email  邮箱
     */
    @FormUrlEncoded
    @POST("api/1/android/email/check")
    fun changeEmailAyers(
        @Field("code") code: String,
        @Field("email") email: String
    ): Observable<AyersResult<Any>>

    /**
     * 校验验证码
     * @param userToken   用户登录token
     * @param serverId  服务器标识
     */
    @FormUrlEncoded
    @POST("api/1/android/pwd/checkAuthCode")
    fun checkAuthCode(
        @Field("userToken") userToken: String,
        @Field("serverId") serverId: String,
        @Field("verifyCode") verifyCode: String,
        @Field("verifyToken") verifyToken: String
    ): Observable<AyersResult<String>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/1/android/pwd/update")
    fun changePassword(
        @Field("oldPwd") oldPwd: String? = null,
        @Field("newPwd") newPwd: String? = null
    ): Observable<AyersResult<Any>>


    /**
     * 修改邮箱
     * @param password  登录密码
     * @param newEmail  新邮箱
     */
    @FormUrlEncoded
    @POST("api/1/android/email/update")
    fun updateEmail(
        @Field("password") password: String,
        @Field("newEmail") newEmail: String
    ): Observable<AyersResult<Any>>

    /**
     * 发送认证邮箱验证码
     * @param email  邮箱
     */
    @FormUrlEncoded
    @POST("api/1/android/email/sendEmailAuthCode")
    fun sendEmailAuthCode(@Field("email") email: String): Observable<AyersResult<Any>>

    /**
     * 登出
     */
    @POST("api/1/user/logout")
    fun logout(): Observable<AyersResult<String>>

    /**
     * Takes no parameters and declares no body, so the request carries nothing from this interface
     * beyond the path. The refreshed value comes back as the String payload of AyersResult.
     */
    @POST("api/1/user/token/refresh")
    fun refreshToken(): Observable<AyersResult<String>>

    /**
     * The payload is typed Any, so the structure of the trade-time data is not fixed here. Callers
     * have to inspect or cast what the converter produces.
     */
    @GET("api/1/trade/time")
    fun getTradeTime(): Observable<AyersResult<Any>>

    /**
     * 检查股票是否可交易
     */
    @GET("api/1/android/order/check")
    fun checkOrder(
        @Query("exchangeCode") exchangeCode: String,
        @Query("orderType") orderType: String
    ): Observable<AyersResult<Any>>

    @GET("api/1/android/portfolio?hideLimit=Y")
    fun getPortfolio(): Observable<AyersResult<AyersPortfolio>>


    /**
     * Every query is nullable with a null default, and null queries are dropped. A call such as
     * singleOrder(orderNo = "123") therefore sends only orderNo=123. orderInfoOnly is passed
     * through as text and is not interpreted here.
     */
    @GET("api/1/android/order/singleOrder")
    fun singleOrder(
        @Query("orderNo") orderNo: String? = null,
        @Query("reference") reference: String? = null,
        @Query("userCode") userCode: String? = null,
        @Query("account") account: String? = null,
        @Query("password") password: String? = null,
        @Query("orderInfoOnly") orderInfoOnly: String? = null
    ): Observable<AyersResult<AyersOrder>>

    /**
     * 释放指令
     */
    @FormUrlEncoded
    @POST("api/1/trade/releaseOrder")
    fun releaseOrder(
        @Field("orderNo") orderNo: String? = null,
        @Field("reference") reference: String? = null,
        @Field("userCode") userCode: String? = null,
        @Field("account") account: String? = null,
        @Field("password") password: String? = null
    ): Observable<AyersResult<AyersPlaceOrder>>


    /**
     * Takes no parameters and shares AyersOrderList with todayEntrustOrders, multipleOrder and
     * journalOrder. Code that reads one of these responses can read the others.
     */
    @GET("api/1/android/order/outstandingOrder")
    fun outstandingOrder(): Observable<AyersResult<AyersOrderList>>

    /**
     * A parameterless GET with the same AyersOrderList result as outstandingOrder; only the path
     * differs.
     */
    @GET("api/1/android/order/todayEntrustOrders")
    fun todayEntrustOrders(): Observable<AyersResult<AyersOrderList>>

    /**
     * Every filter is an optional String, including the trade-date bounds. Their format is
     * whatever the caller passes, and nothing here converts it. Omitted filters are left off the
     * URL entirely instead of being sent empty.
     */
    @GET("api/1/android/order/multipleOrders")
    fun multipleOrder(
        @Query("userCode") userCode: String? = null,
        @Query("account") account: String? = null,
        @Query("password") password: String? = null,
        @Query("inputChannel") inputChannel: String? = null,
        @Query("orderStatus") orderStatus: String? = null,
        @Query("fromTradeDate") fromTradeDate: String? = null,
        @Query("toTradeDate") toTradeDate: String? = null,
        @Query("showAvailShell") showAvailShell: String? = null,
        @Query("orderInfoOnly") orderInfoOnly: String? = null
    ): Observable<AyersResult<AyersOrderList>>

    /**
     * Has the same parameter list as multipleOrder except that lastTimestamp takes the place of
     * showAvailShell. It also returns AyersOrderList, so the two can share response handling.
     */
    @GET("api/1/android/queryJournalOrder")
    fun journalOrder(
        @Query("userCode") userCode: String? = null,
        @Query("account") account: String? = null,
        @Query("password") password: String? = null,
        @Query("inputChannel") inputChannel: String? = null,
        @Query("orderStatus") orderStatus: String? = null,
        @Query("fromTradeDate") fromTradeDate: String? = null,
        @Query("toTradeDate") toTradeDate: String? = null,
        @Query("lastTimestamp") lastTimestamp: String? = null,
        @Query("orderInfoOnly") orderInfoOnly: String? = null
    ): Observable<AyersResult<AyersOrderList>>

    /**
     * Both fields are required, so the form always carries authCode and newPwd together. The
     * result payload is untyped.
     */
    @FormUrlEncoded
    @POST("api/1/android/pwd/forget")
    fun forgetPwd(
        @Field("authCode") authCode: String,
        @Field("newPwd") newPwd: String
    ): Observable<AyersResult<Any>>

    /**
     * All six fields are optional and nulls are omitted, so callers send only the identity fields
     * they collected. resetUserPwd posts a similar set to another path.
     */
    @FormUrlEncoded
    @POST("api/1/user/resetPwd")
    fun resetPwd(
        @Field("loginId") loginId: String? = null,
        @Field("email") email: String? = null,
        @Field("docId") docId: String? = null,
        @Field("mobile") mobile: String? = null,
        @Field("validateIdCode") validateIdCode: String? = null,
        @Field("idCode") idCode: String? = null
    ): Observable<AyersResult<Any>>

    /**
     * Differs from resetPwd in path, in the extra userCode field, and in naming the login field
     * userLoginId instead of loginId. Passing a value under the wrong method's parameter name
     * therefore changes the form key the server receives.
     */
    @FormUrlEncoded
    @POST("api/1/user/resetUserPwd")
    fun resetUserPwd(
        @Field("userCode") userCode: String? = null,
        @Field("userLoginId") userLoginId: String? = null,
        @Field("email") email: String? = null,
        @Field("docId") docId: String? = null,
        @Field("mobile") mobile: String? = null,
        @Field("validateIdCode") validateIdCode: String? = null,
        @Field("idCode") idCode: String? = null
    ): Observable<AyersResult<Any>>

    /**
     * Numeric inputs such as price and qty are Strings, so they go out exactly as formatted by the
     * caller. For example, "12.50" stays "12.50". Optional fields like conditionCode and
     * triggerPrice vanish from the form when null. The result type is shared with releaseOrder and
     * cancelOrder.
     */
    @FormUrlEncoded
    @POST("api/1/android/order/place")
    fun placeOrder(
        @Field("bsFlag") bsFlag: String? = null,
        @Field("userCode") userCode: String? = null,
        @Field("account") account: String? = null,
        @Field("password") password: String? = null,
        @Field("exchangeCode") exchangeCode: String? = null,
        @Field("productCode") productCode: String? = null,
        @Field("orderType") orderType: String? = null,
        @Field("price") price: String? = null,
        @Field("qty") qty: String? = null,
        @Field("reference") reference: String? = null,
        @Field("numerator") numerator: String? = null,
        @Field("extendedTrading") extendedTrading: String? = null,
        @Field("conditionCode") conditionCode: String? = null,
        @Field("triggerPrice") triggerPrice: String? = null
    ): Observable<AyersResult<AyersPlaceOrder>>

    /**
     * Takes the same order fields as placeOrder, sent as GET query parameters instead of a form.
     * inputChannel is non-null with no default, so every call must name it. The response is
     * AyersOrderChange, not the AyersPlaceOrder returned by placeOrder.
     */
    @GET("api/1/android/queryOrderChargeDetails")
    fun orderCharge(
        @Query("bsFlag") bsFlag: String? = null,
        @Query("userCode") userCode: String? = null,
        @Query("account") account: String? = null,
        @Query("password") password: String? = null,
        @Query("exchangeCode") exchangeCode: String? = null,
        @Query("productCode") productCode: String? = null,
        @Query("orderType") orderType: String? = null,
        @Query("price") price: String? = null,
        @Query("qty") qty: String? = null,
        @Query("inputChannel") inputChannel: String
    ): Observable<AyersResult<AyersOrderChange>>

    /**
     * Returns AyersPlaceOrder, the same type as placeOrder and releaseOrder, so one response
     * handler can serve placing, releasing and cancelling. Unlike placeOrder, there are no price
     * or quantity fields.
     */
    @FormUrlEncoded
    @POST("api/1/android/order/cancel")
    fun cancelOrder(
        @Field("orderNo") orderNo: String? = null,
        @Field("reference") reference: String? = null,
        @Field("userCode") userCode: String? = null,
        @Field("account") account: String? = null,
        @Field("exchangeCode") exchangeCode: String? = null,
        @Field("orderType") orderType: String? = null,
        @Field("password") password: String? = null,
        @Field("returnSeqNo") returnSeqNo: String? = null
    ): Observable<AyersResult<AyersPlaceOrder>>

    /**
     * Both queries are non-null and have no default, so each call sends exactly exchangeCode and
     * productCode.
     */
    @GET("api/1/android/buyPower/query")
    fun buyingPowerEnquiry(
        @Query("exchangeCode") exchangeCode: String,
        @Query("productCode") productCode: String
    ): Observable<AyersResult<AyersBwr>>


    /**
     * 资金流水
     */
    @GET("api/1/android/cash/cashInOut")
    fun cashIo(
        @Query("userCode") userCode: String? = null,
        @Query("account") account: String? = null,
        @Query("password") password: String? = null,
        @Query("fromTradeDate") fromTradeDate: String? = null,
        @Query("toTradeDate") toTradeDate: String? = null,
        @Query("newTimeFormat") newTimeFormat: String? = null
    ): Observable<AyersResult<AyersCashIOInfo>>

    /**
     * Only the two date bounds are accepted, and either may be null. A call with neither sends the
     * bare path with no query string.
     */
    @GET("api/1/android/transactionHistory/query")
    fun clientTransactionHistory(
        @Query("fromTradeDate") fromTradeDate: String? = null,
        @Query("toTradeDate") toTradeDate: String? = null
    ): Observable<AyersResult<AyersTransHistory>>

    /**
     * 账户余额信息
     */
    @GET("api/1/android/balance/info")
    fun getClientBalance(
        @Query("userCode") userCode: String? = null,
        @Query("account") account: String? = null,
        @Query("password") password: String? = null
    ): Observable<AyersResult<AyersClientBalance>>

    /**
     * 股票持仓信息
     */
    @FormUrlEncoded
    @POST("api/1/trade/clientBalance/stockPortfolio")
    fun getStockPortfolio(
        @Field("userCode") userCode: String? = null,
        @Field("account") account: String? = null,
        @Field("password") password: String? = null,
        @Field("productCode") productCode: String,
        @Field("exchangeCode") exchangeCode: String
    ): Observable<AyersResult<AyersClientBalance>>

    /**
     * 首次公开招股订单更改确认
     */
    @FormUrlEncoded
    @POST("api/1/trade/ipoAdd")
    fun ipoAdd(
        @Field("userCode") userCode: String? = null,
        @Field("account") account: String? = null,
        @Field("password") password: String? = null,
        @Field("id") id: String? = null,
        @Field("exchangeCode") exchangeCode: String? = null,
        @Field("productCode") productCode: String? = null,
        @Field("qty") qty: String? = null,
        @Field("loanRatio") loanRatio: String
    ): Observable<AyersResult<String>>

    /**
     * 首次公开招股查询
     */
    @FormUrlEncoded
    @POST("api/1/trade/ipoEnquiry")
    fun ipoEnquiry(
        @Field("userCode") userCode: String? = null,
        @Field("account") account: String? = null,
        @Field("password") password: String? = null
    ): Observable<AyersResult<AyersIpoEnquiry>>

    /**
     * 首次公开招股取消
     */
    @FormUrlEncoded
    @POST("api/1/trade/ipoCancel")
    fun ipoCancel(
        @Field("userCode") userCode: String? = null,
        @Field("account") account: String? = null,
        @Field("password") password: String? = null,
        @Field("id") id: String? = null,
        @Field("exchangeCode") exchangeCode: String? = null,
        @Field("productCode") productCode: String
    ): Observable<AyersResult<String>>

    /*****************************************************
     * 打新
     ********************************************************/

    @GET("api/1/android/second/ipo/listSubscribable")
    fun ipoCanSubScribe(): Observable<TradeResult<List<EStaggingResult>>>

    /**
     * userToken and serverId are nullable but have no default, so callers must pass them
     * explicitly, even as null. A null value is omitted from the URL. The element type matches
     * ipoCanSubScribe, but the wrapper is AyersResult instead of TradeResult.
     */
    @GET("api/1/android/second/ipo/listReservable")
    fun ipoCanAppointment(
        @Query("userToken") userToken: String?,
        @Query("serverId") serverId: String?
    ): Observable<AyersResult<List<EStaggingResult>>>

    /**
     * A parameterless GET returning the same EStaggingResult list type as the other two listing
     * calls.
     */
    @GET("api/1/android/second/ipo/listReserved")
    fun ipoAppointHistory(): Observable<AyersResult<List<EStaggingResult>>>

    @POST("api/1/android/second/ipo/reserve")
    fun ipoAppointment(
        @Query("recordId") recordId: String?,
        @Query("reservationAmount") reservationAmount: String?
    ): Observable<AyersResult<Any>>

    /**
     * Posts a single required id as a form field; the result payload is untyped.
     */
    @FormUrlEncoded
    @POST("api/1/android/second/ipo/reserve/cancel")
    fun reserveCancel(@Field("id") id: String): Observable<AyersResult<Any>>

    /**
     * Both identifiers are required query parameters; the response is typed IpoReserveInfo.
     */
    @GET("api/1/android/second/ipo/reserveInfo")
    fun ipoReserveInfo(
        @Query("productCode") productCode: String,
        @Query("exchangeCode") exchangeCode: String
    ): Observable<AyersResult<IpoReserveInfo>>

    /**
     * All three queries are nullable with no defaults, so each call must pass all three. Nulls are
     * dropped, which allows lookup by ipoId alone or by the product and exchange pair.
     */
    @GET("api/1/android/ipo/detail")
    fun ipoDetail(
        @Query("ipoId") ipoId: String?,
        @Query("productCode") productCode: String?,
        @Query("exchangeCode") exchangeCode: String?
    ): Observable<AyersResult<Ipo>>

    /**
     * Both product and exchange codes are required here, unlike ipoDetail where they may be null.
     */
    @GET("api/1/android/ipo/risk/GetReleasedByProdExCode")
    fun ipoReleasedByProdExCode(
        @Query("productCode") productCode: String,
        @Query("exchangeCode") exchangeCode: String
    ): Observable<AyersResult<IpoReleasedInfo>>

    /**
     * ipoId and qty are required. productCode and exchangeCode default to null. loanRatio is
     * nullable without a default, so callers must always pass it, and a null leaves it out of the
     * form. The response type is shared with ipoQueueResult.
     */
    @FormUrlEncoded
    @POST("api/1/android/ipo/place")
    fun ipoPlace(
        @Field("ipoId") ipoId: String,
        @Field("qty") qty: String,
        @Field("productCode") productCode: String? = null,
        @Field("exchangeCode") exchangeCode: String? = null,
        @Field("loanRatio") loanRatio: String?
    ): Observable<AyersResult<IpoAppResult>>

    /**
     * Every parameter must be passed explicitly, but only ipoId is guaranteed to be sent; the
     * three nullable fields are dropped when null. The response is parsed into the same
     * IpoAppResult as ipoPlace.
     */
    @FormUrlEncoded
    @POST("api/1/android/ipo/ipoQueueResult")
    fun ipoQueueResult(
        @Field("ipoId") ipoId: String,
        @Field("productCode") productCode: String?,
        @Field("exchangeCode") exchangeCode: String?,
        @Field("account") account: String?
    ): Observable<AyersResult<IpoAppResult>>

    /**
     * Overloads the earlier ipoCancel, which posts to trade/ipoCancel and requires productCode as
     * its sixth parameter. A call with three positional Strings therefore resolves to this
     * android/ipo/cancel version. Adding defaults to either overload could make such calls
     * ambiguous.
     */
    @FormUrlEncoded
    @POST("api/1/android/ipo/cancel")
    fun ipoCancel(
        @Field("ipoId") ipoId: String,
        @Field("productCode") productCode: String,
        @Field("exchangeCode") exchangeCode: String
    ): Observable<AyersResult<Any>>

    /**
     * closeTime is a required String, sent exactly as given and not formatted here.
     */
    @GET("api/1/android/ipo/master")
    fun ipoMaster(
        @Query("closeTime") closeTime: String
    ): Observable<AyersResult<IpoListResult>>

    /**
     * Uses the api/2 prefix. pageSize is an Int sent as its decimal text, so 20 becomes
     * pageSize=20. ipoTime is nullable without a default, and a null omits it from the URL.
     */
    @GET("api/2/android/ipo/history")
    fun ipoHistory(
        @Query("pageSize") pageSize: Int,
        @Query("ipoTime") ipoTime: String?
    ): Observable<AyersResult<IpoHistoryResult>>


    /*********************************** 换汇 ***********************************/

    @FormUrlEncoded
    @POST("api/1/android/currency/cancel")
    fun cancelExchange(@Field("id") id: String): Observable<AyersResult<Any>>

    /**
     * Paging goes into a POST form body here, whereas the bill lists below send their paging as
     * GET queries. The Ints are written as plain decimal text.
     */
    @FormUrlEncoded
    @POST("api/1/android/currency/queryCurrency")
    fun queryCurrency(
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<AyersResult<List<AyersExHistory>>>

    /**
     * Shares its path with ccyMaster below, so the same response is parsed as RateResult here and
     * as CcyMasterData there. Changing the path here means changing it there too.
     */
    @GET("api/1/android/ccy/master")
    fun rateMaster(): Observable<AyersResult<RateResult>>

    /**
     * Same endpoint as rateMaster, parsed into a different type.
     */
    @GET("api/1/android/ccy/master")
    fun ccyMaster(): Observable<AyersResult<CcyMasterData>>

    /**
     * The Double fields go out through Retrofit's default string conversion, Double.toString. So
     * 1000 is sent as "1000.0" and 0.0001 as "1.0E-4". Callers needing a fixed decimal format
     * cannot get it through these parameters.
     */
    @FormUrlEncoded
    @POST("api/1/android/currency/place")
    fun ratePlace(
        @Field("currencyOut") currencyOut: String,
        @Field("currencyAmtOut") currencyAmtOut: Double,
        @Field("currencyIn") currencyIn: String,
        @Field("currencyAmtIn") currencyAmtIn: Double,
        @Field("exchangeRates") exchangeRates: Double,
        @Field("remark") remark: String
    ): Observable<AyersResult<Any>>

    /*********************************** 账单 ***********************************/
    @GET("api/1/android/dailyBill/list")
    fun getDailyBillList(
        @Query("pageSize") pageSize: Int,
        @Query("pageNo") pageNo: Int
    ): Observable<AyersResult<List<DailyBill>>>

    /**
     * Same shape as getDailyBillList on a different path: pageSize and pageNo as query Ints,
     * returning a List of MonthlyBill.
     */
    @GET("api/1/android/monthlyBill/list")
    fun getMonthlyBillList(
        @Query("pageSize") pageSize: Int,
        @Query("pageNo") pageNo: Int
    ): Observable<AyersResult<List<MonthlyBill>>>

    /**
     * yearMonth is an Int sent as its plain decimal digits, with no padding or formatting applied
     * here. The response uses the same DailyBill list type as getDailyBillList.
     */
    @GET("api/1/android/dailyBill/monthlist")
    fun getDailyBillMonthList(@Query("yearMonth") yearMonth: Int): Observable<AyersResult<List<DailyBill>>>

    /*********************************** 调查协议 ***********************************/
    @GET("api/1/android/protocol/info")
    suspend fun getProtocolInfo(
        @Query("type") type: String,
        @Query("version") version: String
    ): AyersResult<ProtocolInfo>

    @Multipart
    @POST("api/1/android/protocol/trace")
    suspend fun traceProtocol(
        @Part("type") type: RequestBody,
        @Part("fileUrl") fileUrl: RequestBody,
        @Part("version") version: RequestBody,
        @Part("deviceModel") deviceModel: RequestBody
    ): AyersResult<Any>
}
