/*
 * Declares the contract the trade screens use for login and session, orders, positions, balances,
 * cash movements, bills, currency exchange, dividends and IPO subscriptions. Most operations
 * return RxJava 1 Observables, so nothing runs until a caller subscribes. Two protocol lookups are
 * suspend functions that return a nullable wrapper instead. Members that return a plain value,
 * such as getTradeAccount, isLogin or getTradeTime, are answered synchronously on the calling
 * thread. The nested TradeDataListener is a single-method callback that receives a TradeAccount.
 */
package com.mt.trade.base.data.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CashOutParams
import com.mt.trade.base.data.entity.CurrencyExchangeParam
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.DailyBill
import com.mt.trade.base.data.entity.ExchangeHistoryParam
import com.mt.trade.base.data.entity.FundTransStat
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.IbExRate
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.IpoReleasedInfo
import com.mt.trade.base.data.entity.IpoReserveInfo
import com.mt.trade.base.data.entity.MonthlyBill
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.TransRecord
import com.mt.trade.base.data.entity.WithdrawalRule
import com.mt.trade.base.data.entity.ayers.AyersBwr
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersOrderList
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.IpoAppResult
import com.mt.trade.base.data.entity.ayers.Product
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.httpprovider.data.ExechangeBean
import com.sina.ggt.httpprovider.data.HKIPOWinResult
import com.sina.ggt.httpprovider.data.Result

import rx.Observable

import retrofit2.http.Body

/**
 * Contract for trade data access. Most calls return an Observable, but the result wrapper differs
 * by method (TradeResult, IBResult, IBWithDrawResult, AyersResult, Result), so check each method's
 * wrapper before reading its status fields. Returns declared with `out` let an implementation
 * return a subtype of the wrapper. Returns without it, such as the bank card and bill calls, must
 * match the declared type exactly.
 */
interface TradeDataRepository {


    /**
     * 登录
     */
    fun login(
        account: String,
        password: String,
        authCode: String? = null,
    ): Observable<out TradeResult<out TradeAccount>>

    /**
     * Unlike fingerprintClose and fingerprintLogin, this takes no account argument, so the
     * implementation alone decides which account it acts on.
     */
    fun fingerprintOpen(): Observable<out TradeResult<String>>

    /**
     * The payload is typed Any, so callers can check only the wrapper status and cannot read a
     * typed value without a cast.
     */
    fun fingerprintClose(account: String): Observable<out TradeResult<Any>>

    /**
     * This returns the same type as login, so a subscriber can handle password login and
     * fingerprint login the same way. The inner out lets either path yield a subtype of
     * TradeAccount.
     */
    fun fingerprintLogin(account: String): Observable<out TradeResult<out TradeAccount>>

    /**
     *  获取交易账户
     */
    fun getAccount(account: String): Observable<out TradeResult<String>>

    /**
     * Takes the code separately from login, where authCode is optional and defaults to null.
     */
    fun checkAuthCode(account: String, authCode: String): Observable<out TradeResult<String>>

    /**
     * Both date and market are plain Strings, and nothing in the signature fixes their format. The
     * Any payload means the result is read through the wrapper status only.
     */
    fun checkTradeDate(date: String, market: String): Observable<out TradeResult<Any>>

    /**
     * Takes no parameters, so the user token it is based on must come from state the
     * implementation already holds.
     */
    fun getSearchTokenByUserToken(): Observable<out TradeResult<String>>
    
    /**
     * 刷新token
     */
    fun refreshToken(): Observable<out TradeResult<String>>


    /**
     * 获取资产信息
     */
    fun getPortfolio(): Observable<out TradeResult<TotalPortfolio>>

    /**
     * Returns the same AyersClientBalance payload as getStockPortfolio, but with no account or
     * currency argument.
     */
    fun getClientBalance(): Observable<out TradeResult<AyersClientBalance>>

    /**
     * The payload is Any, so the trade time is not typed here. getTradeTime separately returns a
     * Long synchronously.
     */
    fun loadTradeTime(): Observable<out TradeResult<Any>>


    /**
     * 获取交易账号
     */
    fun getTradeAccount(): TradeAccount

    /**
     * Handing out MutableLiveData lets any holder post a value, not just the repository. getValue
     * returns null until a value has been set, even though the type parameter is non-null.
     */
    fun getTradeLiveData(): MutableLiveData<TradeAccount>

    /**
     * Returns a non-null Long without subscribing. The unit of the value is not stated by the
     * type.
     */
    fun getTradeTime(): Long

    /**
     * 获取登录email
     */
    fun getEmail(): Observable<out TradeResult<String>>

    /**
     * Returns a Boolean directly rather than through an Observable, so callers can branch on it
     * without any asynchronous wait.
     */
    fun isLogin(): Boolean

    /**
     * clearToken and clearTradeToken are separate parameterless members, and the interface does
     * not tie one to the other.
     */
    fun clearToken()

    /**
     * Must be called from a coroutine. Callers must handle a null return as well as the wrapper
     * status. getProtocolInfo returns TradeResult<out Any>? instead of TradeResult<Any>?.
     */
    suspend fun traceProtocol(): TradeResult<Any>?

    fun resetPwd(account: String): Observable<out TradeResult<Any>>

    /**
     * Has the same parameter list and return type as updateEmailAyers, so the compiler cannot
     * catch a call to the wrong one.
     */
    fun updateEmail(email: String, password: String): Observable<out TradeResult<Any>>

    /**
     * The email and password go in the same order as in updateEmail.
     */
    fun updateEmailAyers(email: String, password: String): Observable<out TradeResult<Any>>

    /**
     * Both passwords are passed as plain Strings, and the Any payload means success is read from
     * the wrapper status only.
     */
    fun changePassword(oldPassword: String, newPassword: String): Observable<out TradeResult<Any>>

    /**
     * Here account, password and authCode are all non-null, unlike login, where authCode may be
     * omitted.
     */
    fun forgetPassword(account: String, password: String, authCode: String): Observable<out TradeResult<Any>>

    fun journalOrder(
        market: String? = SecType.STK.name,
        account: String? = null,
        prodCode: String? = null,
        status: String? = null,
        side: String? = null,
    ): Observable<out TradeResult<List<AyersOrder>>>

    /**
     * 获取股票委托
     */
    fun orderList(
        market: String? = SecType.STK.name,
        account: String,
        prodCode: String? = null,
        status: String? = null,
        side: String? = null,
        page: Int? = null,
        sortBy: String? = null,
    ): Observable<out TradeResult<List<AyersOrder>>>

    /**
     * Takes no filters, and wraps its orders in AyersOrderList rather than the List<AyersOrder>
     * that orderList and journalOrder return.
     */
    fun outstandingOrder(): Observable<out TradeResult<AyersOrderList>>


    /**
     * 获取持仓接口
     */
    fun getPosition(account: String): Observable<out TradeResult<List<Product>>>


    /**
     * Yields the same TotalPortfolio payload as getPortfolio, but for an explicit account.
     */
    fun getAccountInfo(account: String): Observable<out TradeResult<TotalPortfolio>>

    /**
     * 获取持仓股票组合
     */
    fun getStockPortfolio(account: String, currency: String): Observable<out TradeResult<AyersClientBalance>>

    /**
     * 获取各币种现金总额
     */
    fun getTotalCcyCash(account: String): Observable<out IBResult<TotalCcyCash>>




    /**
     * 获取单笔委托
     */
    fun singleOrder(
        account: String,
        orderId:String?,
        market:String?,
        ): Observable<out TradeResult<AyersOrder>>

    /**
     * 获取多笔委托
     */
    fun multipleOrder(
        market: String? = null,
        account: String? = null,
        prodCode: String? = null,
    ): Observable<out TradeResult<List<AyersOrder>>>



    /**
     * 撤销订单
     */
    fun cancelOrder(order: AyersOrder, account: String): Observable<out TradeResult<AyersPlaceOrder>>

    /**
     * This overload identifies the order by orderNo and exchange Strings instead of a full
     * AyersOrder. Both overloads yield AyersPlaceOrder.
     */
    fun cancelOrder(orderNo: String, account: String, exchange: String): Observable<out TradeResult<AyersPlaceOrder>>

    /**
     * 释出订单
     */
    fun releaseOrder(account: String, orderId: String): Observable<out TradeResult<AyersPlaceOrder>>

    /**
     * 替改单
     */
    fun replaceOrder(order: AyersOrder): Observable<out TradeResult<AyersPlaceOrder>>

    /**
     * 预下单
     */
    fun previewOrder(order: AyersOrder): Observable<out TradeResult<AyersOrder>>

    /**
     * 订单提交
     */
    fun placeOrder(order: AyersOrder): Observable<out TradeResult<AyersPlaceOrder>>

    /**
     * 购买力查询
     */
    fun buyingPowerEnquiry(account: String, currency: String): Observable<out TradeResult<AyersBwr>>

    /**
     * 港股IPO可申购列表
     */
    fun ipoCanSubScribe(): Observable<out TradeResult<List<EStaggingResult>>>

    /**
     * 港股IPO可预约列表
     */
    fun ipoCanAppointment(market: String, code: String): Observable<out TradeResult<List<EStaggingResult>>>

    /**
     * 港股IPO预约
     */
    fun ipoAppointment(
        market: String,
        code: String,
    ): Observable<out TradeResult<Any>>

    /**
     * 港股IPO预约历史
     */
    fun ipoAppointHistory(
    ): Observable<out TradeResult<List<EStaggingResult>>>

    /**
     * 获取银行卡列表
     */
    fun getWithdrawBanks(): Observable<IBWithDrawResult<List<BankCardInfo>>>

    /**
     * 新增银行卡
     */
    fun addCard(card: BankCardInfo): Observable<IBWithDrawResult<Any>>

    /**
     * 删除银行卡
     */
    fun delCard(cardId: Long): Observable<IBWithDrawResult<Any>>

    /**
     * 修改银行卡
     */
    fun updateCard(card: BankCardInfo): Observable<IBWithDrawResult<Any>>

    /**
     * 取款
     */
    fun requestWithdrawal(
        cashOut: CashOutParams,
        account: String,
        currency: String,
    ): Observable<IBWithDrawResult<Any>>


    /**
     * Takes no parameters, unlike requestWithdrawal, which needs account and currency.
     */
    fun withdrawalRule(): Observable<IBWithDrawResult<List<WithdrawalRule>>>

    /**
     * 取消提现
     */
    fun cancelWithdrawal(
        cashIo: AyersCashIo
    ): Observable<IBWithDrawResult<Any>>

    /**
     * 资金流水
     */
    fun cashIo(
        account: String,
        startDate: String,
        endDate: String,
    ): Observable<out TradeResult<List<AyersCashIo>>>


    /**
     * 日账单
     */
    fun getDailyBillList(
        page: Int,
        size: Int,
    ): Observable<AyersResult<List<DailyBill>>>

    /**
     * 根据月份，获取历史账单
     */
    fun getDailyBillMonthList(
        month: Int,
    ): Observable<AyersResult<List<DailyBill>>>

    /**
     * 月账单
     */
    fun getMonthlyBillList(
        page: Int,
        size: Int,
    ): Observable<AyersResult<List<MonthlyBill>>>


    /**
     * 货币兑换
     */
    fun exchangeCurrencies(param: CurrencyExchangeParam):Observable<out TradeResult<Any>>

    /**
     * 资金划转
     */
    fun fundTrans(stat: FundTransStat): Observable<IBResult<Any>>

    /**
     * 流水记录
     */
    fun fundTransRec(): Observable<IBResult<List<TransRecord>>>

    /**
     * 客户股息选择列表
     */
    fun listCusDividend(status:String): Observable<out TradeResult<List<StockSelectionData>>>{
        // This default body means implementations need not override the method. Those that don't
        // return Observable.empty() instead of a result.
        return Observable.empty()
    }

    /**
     * 股息选项选择
     */
    fun dividendOption(recordId:String,option:Int):Observable<out TradeResult<Any>>{
        // This default body means implementations need not override the method. Those that don't
        // return Observable.empty() instead of a result.
        return Observable.empty()
    }

    /**
     * Yields a single StockSelectionData keyed by recordId, the same key that dividendOption
     * takes, rather than the list from listCusDividend.
     */
    fun selectByRecordId(recordId:String):Observable<out TradeResult<StockSelectionData>>{
        // This default body means implementations need not override the method. Those that don't
        // return Observable.empty() instead of a result.
        return Observable.empty()
    }


    /**
     * save account
     */
    fun saveAccount(account: TradeAccount)

    /**
     * 查看账户信息
     */
    fun getCusInfo():Observable<IBWithDrawResult<CusInfo>>

    /**
     * Has no parameters and returns Unit, so the caller gets no signal of success or failure.
     */
    fun clearTradeToken()

    /**
     * Currency exchange rate
     */
    fun getCCyExChange():ExechangeBean

    /**
     * Asynchronous counterpart of getCCyExChange, returning the same ExechangeBean type. The
     * signature leaves what refresh changes to the implementation.
     */
    fun getCcyRate(refresh: Boolean): Observable<ExechangeBean>

    /**
     * Takes a whole HoldProduct rather than separate account and product code strings, so the
     * implementation chooses which fields to query by.
     */
    fun getCommissionOrders(holdProduct: HoldProduct): Observable<out TradeResult<List<AyersOrder>>>


    /**
     * 登录成功监听
     */
    fun interface TradeDataListener {
        // Because TradeDataListener is a fun interface, a Kotlin lambda can implement it. The
        // account it receives is non-null.
        fun onLoginSucc(account: TradeAccount)
    }

    /**
     * 新股申购 - 获取新股列表
     */
    fun ipoMaster(market: String): Observable<AyersResult<IpoListResult>>

    /**
     * 新股申购 - 获取新股发布信息
     */
    fun ipoReleasedByProdExCode(prodCode: String, exCode: String): Observable<AyersResult<IpoReleasedInfo>>


    /**
     * 新股申购 - 获取新股预约信息
     */
    fun ipoReserveInfo(prodCode: String, exCode: String): Observable<AyersResult<IpoReserveInfo>>

    /**
     * 获取港股新股IPO信息
     * <br/>
     * 查询prodCode， exCode，showType
     */
    fun ipoDetail(prodCode: String?, exCode: String?, showType: String?): Observable<AyersResult<Ipo>>

    /**
     * 新股申购 - 提交申购
     */
    fun ipoPlace(apply: IpoApply): Observable<AyersResult<IpoAppResult>>

    /**
     * 新股申购 - 申购排队结果
     */
    fun ipoQueueResult(
        applyId: String,
        userId: String?,
        userKey: String?,
    ): Observable<AyersResult<IpoAppResult>>

    /**
     * 新股申购 - 已提交申请
     */
    fun ipoHistory(size: Int? = 20, key: String? = null): Observable<AyersResult<IpoHistoryResult>>

    /**
     * 新股申购 - 取消申购单
     */
    fun ipoCancel(apply: IpoApply): Observable<AyersResult<Any>>


    /**
     * 取消预约单
     *
     */
    fun reserveCancel(id: String): Observable<out AyersResult<Any>>

    /**
     * 获取汇率
     */
    fun getExchangeRate(): Observable<IBResult<List<IbExRate>>>

    /**
     * 货币转换记录
     */
    fun getExchangeCurrenciesHistory(param: ExchangeHistoryParam):Observable<out IBResult<List<AyersOrder>>>

    /**
     * 港股IPO结果
     */
    fun getHKIpoWin(): Observable<Result<HKIPOWinResult>>

    /**
     * 更新港股IPO结果
     */
    fun updateHKIpoWin(@Body body: JsonObject): Observable<Result<Any>>

    /**
     * 取消货币转换申请
     */
    fun cancelExchange(id: String): Observable<out AyersResult<Any>>

    /**
     * 获取电子交易协议
     */
    suspend fun getProtocolInfo(prodCode: String, productLine: String): TradeResult<out Any>?

    /**
     * 发送邮箱验证码
     */
    fun sendEmailAuthCode(email: String): Observable<out AyersResult<Any>>

    /**
     * Returns Unit synchronously, so callers cannot observe when any resulting work finishes.
     */
    fun notifyAccount()

    /**
     * Unlike the Observable-based calls, logout returns Unit, so it reports no completion or error
     * to the caller.
     */
    fun logout()
}
