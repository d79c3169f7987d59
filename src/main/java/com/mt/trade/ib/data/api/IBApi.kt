/*
 * Declares the trading backend's HTTP endpoints as a Retrofit interface, which IBApiProvider.ib()
 * turns into an implementation; each method maps to one relative path and yields an RxJava 1
 * Observable of the decoded response. Reads go out as GET requests with @Query parameters. Writes
 * such as orders, cards, withdrawals and passwords go out as form-encoded POST bodies. Responses
 * come in the IBResult envelope, except for the withdrawal, deposit, bank-card and customer-info
 * calls, which use IBWithDrawResult. Retrofit leaves out any @Query or @Field whose value is null.
 */
package com.mt.trade.ib.data.api

import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.ContractDetail
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.HighRiskStockList
import com.mt.trade.base.data.entity.IBDeposit
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.IBWithdrawal
import com.mt.trade.base.data.entity.IbExRate
import com.mt.trade.base.data.entity.LoginResult
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TransRecord
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.ib.data.entity.CurPortfolio
import com.mt.trade.ib.data.entity.IBOrder
import com.mt.trade.ib.data.entity.IBPortfolio
import com.mt.trade.ib.data.entity.Product
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The paths have no leading slash, so Retrofit resolves them against the path of the base URL that
 * RetrofitFactory supplies for TradeServType.IB.
 */
interface IBApi {

    @GET("api/1/position/android/listPosition")
    fun getPosition(@Query("secType") secType: String): Observable<IBResult<MutableMap<String, MutableList<Product>>>>

    /**
     * Overload of getAccountInfo: a String secType selects this android path, which returns a list
     * of CurPortfolio, while the Boolean overload below returns a single IBPortfolio; a call with
     * no argument resolves to the Boolean one through its default.
     */
    @GET("api/1/account/android/accountInfo")
    fun getAccountInfo(@Query("secType") secType: String): Observable<IBResult<MutableList<CurPortfolio>>>

    /**
     * subscribe defaults to true, so a bare call sends subscribe=true, and a caller must pass
     * false to change that.
     */
    @GET("api/1/account/getAccountInfo")
    fun getAccountInfo(@Query("subscribe") subscribe: Boolean = true): Observable<IBResult<IBPortfolio>>

    @GET("api/1/android/account/status/getAccount")
    fun getAccount(@Query("authCode") authCode: String): Observable<IBResult<String>>

    /**
     * Only type is required; the trade dates, ccy and paging values may be null, and each null one
     * is dropped from the form rather than sent empty, while pageSize and pageNo are Strings, so
     * callers format the numbers themselves.
     */
    @FormUrlEncoded
    @POST("api/1/order/query/android/list")
    fun orderList(
            @Field("type") type: String,
            @Field("fromTradeDate") fromTradeDate: String?,
            @Field("toTradeDate") toTradeDate: String?,
            @Field("ccy") ccy: String?,
            @Field("pageSize") pageSize: String? = null,
            @Field("pageNo") pageNo: String? = null
    ): Observable<IBResult<MutableList<IBOrder>>>

    @FormUrlEncoded
    @POST("api/1/order/query/android/getOrderDetail")
    fun getOrderDetail(@Field("orderNo") orderNo: String): Observable<IBResult<IBOrder>>

    /**
     * When ccy is null it is omitted, and subscribe is sent as true unless overridden; the result
     * is decoded as a list of IBOrder.
     */
    @GET("api/1/order/query/todayCommission")
    fun todayCommission(@Query("ccy") ccy: String? = null, @Query("subscribe") subscribe: Boolean = true): Observable<IBResult<MutableList<IBOrder>>>

    @GET("api/1/android/withdrawal/funds/detail")
    fun getTotalCcyCash(@Query("secType") secType: String): Observable<IBResult<TotalCcyCash>>

    /**
     * Same shape as withdrawRecords: secType plus a required begin and end timestamp window, with
     * currency omitted when null, and the reply uses the IBWithDrawResult envelope.
     */
    @GET("api/1/android/deposit/records")
    fun depositRecords(@Query("secType") secType: String, @Query("currency") currency: String? = null, @Query("beginTimeStamp") beginTimeStamp: Long, @Query("endTimeStamp") endTimeStamp: Long): Observable<IBWithDrawResult<MutableList<IBDeposit>>>

    @GET("api/1/android/withdrawal/banks")
    fun getWithdrawBanks(): Observable<IBWithDrawResult<List<BankCardInfo>>>

    /**
     * Only bankAccount, bankAccountType, bankType, bankName and transCheck are required, and every
     * nullable field left null is omitted, so one method serves forms that fill different subsets;
     * with so many adjacent nullable Strings, named arguments keep values from shifting into the
     * wrong field.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/bank/add")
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
     * Takes addCard's fields plus the card id, but transSwiftCode comes before transBankAccount
     * here, the reverse of addCard, so positional arguments copied from an addCard call would swap
     * those two values.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/bank/update")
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
     * The id travels as a form field, and the payload is typed Any, so callers get no typed data
     * beyond the envelope.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/bank/del")
    fun delCard(@Field("id") id: Long): Observable<IBWithDrawResult<Any>>

    @GET("api/1/contract/contractDetail")
    fun getContractDetail(@Query("productCode") productCode: String, @Query("currency") currency: String, @Query("secType") secType: String): Observable<IBResult<ContractDetail>>

    @GET("api/2/android/withdrawal/getCusInfoByAccount")
    fun getCusInfo(): Observable<IBWithDrawResult<CusInfo>>

    @GET("api/1/contract/android/exchange/rate")
    fun getExchangeRate(): Observable<IBResult<List<IbExRate>>>

    /**
     * Every field is required and non-null, and the amount travels as a String, so the caller
     * decides its number formatting.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/apply")
    fun withdrawal(@Field("withdrawalBankId") withdrawalBankId: Long,
                   @Field("withdrawalAmount") withdrawalAmount: String,
                   @Field("withdrawalCurrency") withdrawalCurrency: String,
                   @Field("userToken") userToken: String,
                   @Field("serverId") serverId: String,
                   @Field("verifyCode") verifyCode: String,
                   @Field("verifyToken") verifyToken: String,
                   @Field("secType") secType: String)
            : Observable<IBWithDrawResult<Any>>

    /**
     * Identical to withdrawal except for the reapply path and the extra recordId, so the two field
     * lists have to change together.
     */
    @FormUrlEncoded
    @POST("api/1/android/withdrawal/reapply")
    fun rewithdrawal(@Field("withdrawalBankId") withdrawalBankId: Long,
                     @Field("withdrawalAmount") withdrawalAmount: String,
                     @Field("withdrawalCurrency") withdrawalCurrency: String,
                     @Field("userToken") userToken: String,
                     @Field("serverId") serverId: String,
                     @Field("verifyCode") verifyCode: String,
                     @Field("verifyToken") verifyToken: String,
                     @Field("recordId") recordId: String,
                     @Field("secType") secType: String)
            : Observable<IBWithDrawResult<Any>>

    @FormUrlEncoded
    @POST("api/1/android/withdrawal/cancel")
    fun cancelWidthdrawal(@Field("recordId") recordId: String): Observable<IBWithDrawResult<Any>>

    /**
     * Mirrors depositRecords parameter for parameter but decodes a list of IBWithdrawal.
     */
    @GET("api/1/android/withdrawal/records")
    fun withdrawRecords(@Query("secType") secType: String, @Query("currency") currency: String? = null, @Query("beginTimeStamp") beginTimeStamp: Long, @Query("endTimeStamp") endTimeStamp: Long): Observable<IBWithDrawResult<MutableList<IBWithdrawal>>>

    @GET("api/1/android/funds/trans/records")
    fun transRecords(): Observable<IBResult<List<TransRecord>>>

    /**
     * transDirection is sent as an Int code and fundAmount as a String, and unlike the withdrawal
     * calls this reply uses the IBResult envelope.
     */
    @FormUrlEncoded
    @POST("api/1/android/funds/trans")
    fun fundsTrans(@Field("userToken") userToken: String, @Field("serverId") serverId: String, @Field("fundAmount") fundAmount: String, @Field("fundCurrency") fundCurrency: String, @Field("transDirection") transDirection: Int): Observable<IBResult<Any>>

    @GET("api/2/tradeDate/check")
    fun checkTradeDate(@Query("exchange") exchange: String, @Query("orderType") orderType: String): Observable<IBResult<Any>>

    /**
     * serverId is the only required field; oldPwd, newPwd, userToken and investType default to
     * null and are then left out of the form.
     */
    @FormUrlEncoded
    @POST("api/2/tradePassword/android/updateTradePassword")
    fun changePassword(
            @Field("oldPwd") oldPwd: String? = null,
            @Field("newPwd") newPwd: String? = null,
            @Field("userToken") userToken: String? = null,
            @Field("investType") investType: String? = null,
            @Field("serverId") serverId: String): Observable<IBResult<Any>>

    @FormUrlEncoded
    @POST("api/1/tradePassword/android/checkAuthCode")
    fun checkAuthCode(@Field("investType") investType: String, @Field("userToken") userToken: String, @Field("serverId") serverId: String, @Field("verifyCode") verifyCode: String, @Field("verifyToken") verifyToken: String): Observable<IBResult<String>>

    @FormUrlEncoded
    @POST("api/1/tradePassword/android/forgetPassword")
    fun forgetPassword(@Field("authCode") authCode: String, @Field("newPassword") newPassword: String, @Field("confirmNewPassword") confirmNewPassword: String, @Field("investType") investType: String): Observable<IBResult<Any>>

    @FormUrlEncoded
    @POST("api/2/email/android/getEmail")
    fun getEmail(
            @Field("investType") investType: String,
            @Field("userToken") userToken: String,
            @Field("serverId") serverId: String
    ): Observable<IBResult<String>>

    @FormUrlEncoded
    @POST("api/2/email/android/updateEmail")
    fun updateEmail(
            @Field("investType") investType: String,
            @Field("password") password: String,
            @Field("newEmail") newEmail: String
    ): Observable<IBResult<Any>>

    @POST("api/1/trade/clientBalance/stockPortfolio")
    fun getStockPortfoio(): Observable<IBResult<Any>>

    /**
     * orderNo defaults to null, and then no orderNo field is sent; the reply decodes to
     * AyersPlaceOrder rather than the IBOrder that placeOrder returns.
     */
    @FormUrlEncoded
    @POST("api/1/order/operate/cancellingOrder")
    fun cancelOrder(@Field("orderNo") orderNo: String? = null): Observable<IBResult<AyersPlaceOrder>>

    @GET("api/1/trade/fingerPrint/open")
    fun fingerprintOpen(): Observable<IBResult<String>>

    /**
     * biologyToken and serverId are always sent, while userToken is omitted when null.
     */
    @FormUrlEncoded
    @POST("api/1/android/finger/login")
    fun fingerprintLogin(
            @Field("biologyToken") biologyToken: String,
            @Field("userToken") userToken: String? = null,
            @Field("serverId") serverId: String
    ): Observable<IBResult<LoginResult>>

    @FormUrlEncoded
    @POST("api/1/trade/fingerPrint/close")
    fun fingerprintClose(
            @Field("biologyToken") biologyToken: String
    ): Observable<IBResult<Any>>

    @GET("api/1/android/quote/list")
    fun getHighRiskStock(@Query("quoteCode") quoteCode: String): Observable<IBResult<HighRiskStockList>>

    /**
     * biologyToken defaults to null and is then omitted, so the same login path takes either a
     * password alone or a password with a biologyToken.
     */
    @FormUrlEncoded
    @POST("api/2/android/login")
    fun getTradeToken(
            @Field("userToken") userToken: String,
            @Field("serverId") serverId: String,
            @Field("password") password: String,
            @Field("biologyToken") biologyToken: String? = null
    ): Observable<IBResult<LoginResult>>

    @FormUrlEncoded
    @POST("api/2/tradePassword/android/resetTradePassword")
    fun resetPwd(
            @Field("userToken") userToken: String,
            @Field("serverId") serverId: String,
            @Field("investType") investType: String,
            @Field("mobile") mobile: String,
            @Field("idCode") idCode: String
    ): Observable<IBResult<Any>>

    @GET("api/1/android/dividend/listCusDividend")
    fun listCusDividend(
            @Query("status") status: String
    ): Observable<IBResult<List<StockSelectionData>>>

    @GET("api/1/android/dividend/selectByRecordId")
    fun selectByRecordId(
            @Query("recordId") recordId: String
    ): Observable<IBResult<StockSelectionData>>

    /**
     * dividendOption is sent as an integer code together with a recordId of the same kind
     * selectByRecordId takes.
     */
    @FormUrlEncoded
    @POST("api/1/android/dividend/dividendOption")
    fun dividendOption(
            @Field("recordId") recordId: String,
            @Field("dividendOption") dividendOption: Int
    ): Observable<IBResult<Any>>

    /**
     * Every field defaults to null and is omitted when null, so the server receives only what the
     * caller sets; price and qty are Strings whose formatting the caller decides.
     */
    @FormUrlEncoded
    @POST("api/1/order/operate/placingOrder")
    fun placeOrder(@Field("bsFlag") bsFlag: String? = null,
                   @Field("exchangeCode") exchangeCode: String? = null,
                   @Field("productCode") productCode: String? = null,
                   @Field("orderType") orderType: String? = null,
                   @Field("price") price: String? = null,
                   @Field("qty") qty: String? = null,
                   @Field("ccy") ccy: String? = null,
                   @Field("secType") secType: String? = null,
                   @Field("market") market: String? = null,
                   @Field("productName") productName: String? = null): Observable<IBResult<IBOrder>>
}
