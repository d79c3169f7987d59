/*
 * Implements the trade data repository on top of the API returned by AyersApiProvider.ayers(),
 * converting its responses into the shared trade result and entity types. A single AyersAccount is
 * read from CacheStore during construction, changed in place by login, token refresh and logout,
 * written back with saveAccount, and published through tradeAccLiveData. Exchange rates live in
 * one ExechangeBean that is loaded lazily from the same cache file and refreshed from the currency
 * master call. getPortfolio and getAccountInfo use those rates to derive USD and CNY figures from
 * HKD-based amounts. Most methods return the API Observable unchanged; the others reshape it with
 * map, doOnNext or zip, and the class also keeps an in-memory server clock offset and a cached
 * protocol result.
 */
package com.mt.trade.ayers.data

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.text.format.DateUtils
import com.nortevio.nbframework.extensions.subscribeBy
import com.nortevio.support.core.utils.DeviceUtils
import com.google.gson.JsonObject
import com.mt.trade.ayers.data.api.AyersApi
import com.mt.trade.ayers.data.api.AyersApiProvider
import com.mt.trade.ayers.data.entity.CcyMasterData
import com.mt.trade.ayers.data.entity.EntityMapper
import com.mt.trade.ayers.data.entity.ProtocolInfo
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CashOutParams
import com.mt.trade.base.data.entity.CurrencyExchangeParam
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.DailyBill
import com.mt.trade.base.data.entity.ExchangeHistoryParam
import com.mt.trade.base.data.entity.FundTransStat
import com.mt.trade.base.data.entity.IBDeposit
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.IBWithdrawal
import com.mt.trade.base.data.entity.IbExRate
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.IpoReleasedInfo
import com.mt.trade.base.data.entity.IpoReserveInfo
import com.mt.trade.base.data.entity.LoginResult
import com.mt.trade.base.data.entity.MonthlyBill
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.TransRecord
import com.mt.trade.base.data.entity.WithdrawalRule
import com.mt.trade.base.data.entity.ayers.AyersAccount
import com.mt.trade.base.data.entity.ayers.AyersBwr
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersOrderList
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.entity.ayers.AyersPortfolio
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.IpoAppResult
import com.mt.trade.base.data.repository.BaseTradeDataRepository
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.TradeUtils
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.httpprovider.data.ExechangeBean
import com.sina.ggt.httpprovider.data.HKIPOWinResult
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.gson.ApiRetrofit
import common.data.cache.CacheStore
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import rx.schedulers.Schedulers

/**
 * Construction reads the cached account and may publish it, so an instance needs a context whose
 * CacheStore file is readable at that point.
 */
class AyersTradeRepository(context: Context) : BaseTradeDataRepository(context) {

    /**
     * Parses the startTime and closeTime strings of IPO entries in ipoMaster; input that does not
     * match this pattern makes parse throw inside the stream.
     */
    private val dateFormat1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private var api = AyersApiProvider.ayers()
    /**
     * The one account object for the repository's lifetime. Login, refreshToken, clearToken and
     * logout change its fields instead of replacing it, so anyone holding the reference, including
     * the value in tradeAccLiveData, sees every change.
     */
    private val account: AyersAccount

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so loadLocalAccount
     * must not use properties declared further down (orderListAction, protocolResult,
     * serverTradeTime); they are not assigned yet when this runs.
     */
    init {
        account = this.loadLocalAccount()
    }

    /**
     * Each call asks AyersApiProvider.ayers() again, so every request uses whatever instance the
     * provider returns at that moment rather than the api field.
     */
    private fun getApi(): AyersApi {
        return AyersApiProvider.ayers()
    }

    /**
     * Empty or unparsable cached JSON falls back to a new AyersAccount, so startup never fails on
     * a corrupt cache. The account is only published when it has a token, which means observers
     * are not told about a signed-out state at startup. Publishing here uses a direct value
     * assignment, while logout and the token-clearing methods use postValue.
     */
    private fun loadLocalAccount(): AyersAccount {
        val json = CacheStore.get(context, CACHE_FILE, KEY_AYERS_ACCOUNT, "")
        val acc = if (TextUtils.isEmpty(json)) {
            AyersAccount()
        } else {
            try {
                gson.fromJson(json, AyersAccount::class.java)
            } catch (t: Throwable) {
                AyersAccount()
            }

        }
        if (!TextUtils.isEmpty(acc.token)) {
            tradeAccLiveData.value = acc
        }
        return acc
    }

    override fun getTradeAccount(): TradeAccount {
        return account
    }

    /**
     * Sends the user token, the server id as a string, the encrypted password and the optional
     * code. Observing on the main thread before map means createAccount, and with it the account
     * mutation, the cache write and the listener callback, runs on the main thread.
     */
    override fun login(userId: String, pswd: String, code: String?): Observable<out TradeResult<out TradeAccount>> {
        return getApi()
                .login(userInfoHelper.token, AccountHelper.getServerId().toString(),
                        encryString(pswd), code)
                .observeOn(AndroidSchedulers.mainThread())
                .map(object : Func1<AyersResult<LoginResult>, AyersResult<AyersAccount>> {
                    override fun call(result: AyersResult<LoginResult>): AyersResult<AyersAccount> {
                        return createAccount(result)
                    }
                })
    }

    /**
     * On success, copies the login fields into the shared account, saves it, notifies the listener
     * and returns the account itself as data. On failure, only the message and, when the server
     * sent data, leftRetryCount are passed on. The code is copied in both cases so callers can
     * branch on it.
     */
    private fun createAccount(result: AyersResult<LoginResult>): AyersResult<AyersAccount> {
        val newResult = AyersResult<AyersAccount>()
        newResult.code = result.code
        if (result.isSuccess()) {
            // A success response must carry data; otherwise the `!!` throws inside map and the
            // subscriber receives an error instead of a result.
            val data = result.data!!
            // token and tradeToken both take data.tradeToken, so right after login the two fields
            // hold the same value until refreshToken changes token alone.
            account.token = data.tradeToken
            account.tradeToken = data.tradeToken
            newResult.isFirstLogin = data.isFirstLogin
            account.isFirstLogin = newResult.isFirstLogin
            account.activeStatus = data.activeStatus
            account.biologyOpenStatus = data.biologyOpenStatus
            account.type = data.type
            saveAccount(account)
            listener?.onLoginSucc(account)
            newResult.data = account
        } else {
            newResult.message = result.message
            result.data?.let {
                newResult.leftRetryCount = it.leftRetryCount
            }
        }
        return newResult
    }

    /**
     * Both conditions are needed: a stored token is not enough if TradeAccountManager no longer
     * supports the account type.
     */
    override fun isLogin(): Boolean {
        return TradeAccountManager.isAccountTypeSupported() && !TextUtils.isEmpty(account.token)
    }

    /**
     * bankAccount, bankAccountType, bankType and bankName must be non-null or the `!!` throws
     * before any request is built. The two literal nulls fill positional parameters, so any
     * reordering has to keep these argument positions.
     */
    override fun addCard(cardInfo: BankCardInfo): Observable<IBWithDrawResult<Any>> {
        return getApi()
                .addCard(
                        cardInfo.bankCode,
                        cardInfo.bankAccount!!,
                        cardInfo.bankAccountType!!,
                        cardInfo.bankType!!,
                        cardInfo.bankAddress,
                        cardInfo.bankName!!,
                        cardInfo.transCheck,
                        cardInfo.swiftCode,
                        null,
                        null, cardInfo.transBankAddress,
                        cardInfo.transBankCode, cardInfo.transBankName, cardInfo.transBankAccount,
                        cardInfo.transSwiftCode, cardInfo.bankNation, cardInfo.transBankNation, cardInfo.enName
                )
    }

    /**
     * Same preconditions as addCard plus a non-null id, which identifies the card being updated.
     */
    override fun updateCard(cardInfo: BankCardInfo): Observable<IBWithDrawResult<Any>> {
        return getApi()
                .updateCard(
                        cardInfo.id!!,
                        cardInfo.bankCode,
                        cardInfo.bankAccount!!,
                        cardInfo.bankAccountType!!,
                        cardInfo.bankType!!,
                        cardInfo.bankAddress,
                        cardInfo.bankName!!,
                        cardInfo.transCheck,
                        cardInfo.swiftCode,
                        null,
                        null, cardInfo.transBankAddress,
                        cardInfo.transBankCode, cardInfo.transBankName, cardInfo.transSwiftCode, cardInfo.transBankAccount,
                        cardInfo.bankNation, cardInfo.transBankNation, cardInfo.enName
                )
    }

    override fun delCard(id: Long): Observable<IBWithDrawResult<Any>> {
        return getApi().delCard(id)
    }

    override fun getWithdrawBanks(): Observable<IBWithDrawResult<List<BankCardInfo>>> {
        return getApi().getWithdrawBanks()
    }

    override fun withdrawalRule(): Observable<IBWithDrawResult<List<WithdrawalRule>>> {
        return getApi().withdrawalRule()
    }

    /**
     * An empty recordId starts a new withdrawal; a non-empty one resubmits that record through
     * rewithdrawal. Both paths send the user token, the server id, the verification code and
     * token, and the name of SecType.currentType.
     */
    override fun requestWithdrawal(params: CashOutParams, code: String, token: String): Observable<IBWithDrawResult<Any>> {
        if (TextUtils.isEmpty(params.recordId)) {
            return getApi().withdrawal(params.bankId, params.amount, params.ccy,
                    TradeAccountManager.userHelper.token, AccountHelper.getServerId().toString(),
                    code, token, SecType.currentType.name)
        } else {
            return getApi().rewithdrawal(params.bankId, params.amount, params.ccy,
                    TradeAccountManager.userHelper.token,
                    AccountHelper.getServerId().toString(),
                    code,
                    token, params.recordId!!, SecType.currentType.name)
        }
    }

    /**
     * The cash record must have an id; a null id throws before the request is made.
     */
    override fun cancelWithdrawal(cashIo: AyersCashIo): Observable<IBWithDrawResult<Any>> {
        return getApi().cancelWidthdrawal(cashIo.id!!)
    }

    /**
     * Observable.empty completes without emitting, so subscribers only get onCompleted and no
     * result.
     */
    override fun fundTrans(transStat: FundTransStat): Observable<IBResult<Any>> {
        return Observable.empty()
    }

    override fun fundTransRec(): Observable<IBResult<List<TransRecord>>> {
        return Observable.empty()
    }

    override fun getCusInfo(): Observable<IBWithDrawResult<CusInfo>> {
        return getApi().getCusInfo()
    }

    /**
     * Both dates must be in yyyy-MM-dd form. A parse failure throws here, when cashIo is called,
     * not through the returned stream. The end bound is the start of the day after toTradeDate, so
     * records from the whole last day are included: a toTradeDate of day D queries up to midnight
     * at the start of D+1.
     */
    override fun cashIo(sectType: String, fromTradeDate: String, toTradeDate: String): Observable<out TradeResult<List<AyersCashIo>>> {
        val timeFormat = SimpleDateFormat("yyyy-MM-dd")
        val endTime = timeFormat.parse(toTradeDate).time + DateUtils.DAY_IN_MILLIS
        val deposits = getApi().depositRecords(
                sectType, null, timeFormat.parse(fromTradeDate).time, endTime).map(object : Func1<IBWithDrawResult<List<IBDeposit>>, List<AyersCashIo>> {
            override fun call(result: IBWithDrawResult<List<IBDeposit>>): List<AyersCashIo> {
                // A non-success deposit response contributes an empty list rather than an error,
                // so the merged result can still be returned.
                return if (result.isSuccess()) result.data!!.map {
                    AyersCashIo(
                            amount = it.remitAmount,
                            createTime = formatCashIoDate(it.createTime),
                            id = it.recordId,
                            bankName = it.bankName,
                            bankAccount = it.bankAccount,
                            tranType = "Deposit",
                            status = when (it.approveStatus) {
                                IBDeposit.APPLYING -> "0"
                                IBDeposit.SUCCESS -> "13"
                                else -> "6"
                            },
                            actualReceiveCurrency = it.actualReceiveCurrency,
                            remark = it.reason,
                            actualReceiveAmount = it.actualReceiveAmount,
                            ccy = it.remitCurrency
                    )
                } else emptyList()
            }
        })

        val withdrawals = getApi().withdrawRecords(
                sectType, null, timeFormat.parse(fromTradeDate).time, endTime).map(object : Func1<IBWithDrawResult<List<IBWithdrawal>>, List<AyersCashIo>> {
            override fun call(result: IBWithDrawResult<List<IBWithdrawal>>): List<AyersCashIo> {
                // Withdrawals keep the server's numeric status as a string, and tranType marks
                // each row's origin so the two kinds can be told apart after merging.
                return if (result.isSuccess()) result.data!!.map {
                    AyersCashIo(
                            amount = it.withdrawalAmount,
                            createTime = formatCashIoDate(it.createTime),
                            status = it.status.toString(),
                            id = it.recordId,
                            remark = it.reason,
                            bankName = it.withdrawalBankName,
                            bankAccount = it.withdrawalBankAccount,
                            ccy = it.withdrawalCurrency,
                            tranType = "Withdraw"
                    )
                } else emptyList()
            }
        })
        // zip emits once both requests have emitted, and errors if either one errors. Deposits
        // come first and withdrawals follow, with no sorting. The combined result always gets code
        // 1, whatever the codes of the two source responses were.
        return Observable.zip(deposits, withdrawals) { depositList, withdrawList ->
            AyersResult<List<AyersCashIo>>().apply {
                code = 1
                data = depositList + withdrawList
            }
        }
    }

    /**
     * On success, non-empty account data is decrypted in place with decryString before subscribers
     * see it.
     */
    override fun getAccount(token: String): Observable<out TradeResult<String>> {
        return getApi().getAccount(token).doOnNext {
            if (it.isSuccess()) {
                if (!it.data.isNullOrEmpty()) {
                    it.data = decryString(it.data!!)
                }
            }
        }
    }

    /**
     * Only the auth code and the encrypted new password are sent; the confirmation value is not
     * passed to the API.
     */
    override fun forgetPassword(authCode: String, newPassword: String, confirmNewPassword: String): Observable<AyersResult<Any>> {
        return getApi().forgetPwd(authCode, encryString(newPassword))
    }

    /**
     * The response is passed to EntityMapper.convertExHistory with `!!`, so a null emission would
     * throw.
     */
    override fun getExchangeCurrenciesHistory(param: ExchangeHistoryParam): Observable<out IBResult<List<AyersOrder>>> {
        return getApi().queryCurrency(param.pageNo, param.pageSize).map {
            EntityMapper.convertExHistory(it!!)
        }
    }

    override fun exchangeCurrencies(param: CurrencyExchangeParam): Observable<out TradeResult<Any>> {
        return getApi()
                .ratePlace(param.currencyOut, param.currencyAmtOut, param.currencyIn,
                        param.currencyAmtIn, param.exchangeRates, param.remark)
                .map { result ->
                    result
                }
    }

    /**
     * Code and message are copied as they are. If the response has no data or no currency list,
     * data stays null instead of becoming an empty list.
     */
    override fun getExchangeRate(): Observable<IBResult<List<IbExRate>>> {
        return getApi().rateMaster().map {
            val result = IBResult<List<IbExRate>>()
            result.code = it.code
            result.message = it.message
            result.data = it.data?.currency?.map { currency -> EntityMapper.convertIbRate(currency) }
            result
        }
    }

    override fun cancelExchange(id: String): Observable<out AyersResult<Any>> {
        return getApi().cancelExchange(id)
    }

    /**
     * Missing ipoId or qty is sent as an empty string, and the exchange code is translated with
     * EntityMapper.ipoReqExchangeCode before sending.
     */
    override fun ipoPlace(ipoApply: IpoApply): Observable<AyersResult<IpoAppResult>> {
        return getApi()
                .ipoPlace(
                        ipoApply.ipoId ?: "",
                        ipoApply.qty ?: "",
                        ipoApply.productCode,
                        exchangeCode = EntityMapper.ipoReqExchangeCode(ipoApply.exchangeCode),
                        loanRatio = ipoApply.loanRatio
                )
    }

    override fun ipoCancel(ipoApply: IpoApply): Observable<AyersResult<Any>> {
        return getApi()
                .ipoCancel(
                        ipoId = ipoApply.ipoId ?: "",
                        productCode = ipoApply.productCode ?: "",
                        exchangeCode = EntityMapper.ipoReqExchangeCode(ipoApply.exchangeCode)
                                ?: ""
                )
    }

    /**
     * With an empty queryTime, the request date is today's local midnight formatted with
     * fullFormat, and the response is then narrowed to IPOs open at this moment. A non-empty
     * queryTime is sent as it is and no time filtering is applied.
     */
    override fun ipoMaster(queryTime: String): Observable<AyersResult<IpoListResult>> {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val date: String = if (!queryTime.isEmpty()) {
            queryTime
        } else {
            fullFormat.format(calendar.time)
        }
        // doOnNext changes the response object in place, so subscribers receive the modified
        // ipoList with quantity lists attached. Nothing is changed when the call is not
        // successful.
        return getApi().ipoMaster(date).doOnNext {
            if (it.isSuccess()) {
                val ipoQtys = it.data?.ipoQtyList ?: emptyList()
                it.data?.ipoList?.forEach {
                    val qty = ipoQtys.filter { qty ->
                        if (it.ipoId.isNullOrEmpty()) {
                            // In this branch each quantity entry must have an ipoId, or the `!!`
                            // throws. For example, an IPO with no ipoId and productCode "123"
                            // picks up every quantity whose ipoId starts with "123", ignoring
                            // case.
                            qty.ipoId!!.startsWith(it.productCode ?: "", true)
                        } else {
                            qty.ipoId.equals(it.ipoId, true)
                        }
                    }
                    // 按ipoId匹配认购数量，没有ipoId时按产品代码前缀匹配
                    it.ipoQtyList = qty
                }
                // 只保留当前处于认购期内的ipo
                if (queryTime.isEmpty()) {
                    val systemTime = Date()
                    it.data?.ipoList =
                            it.data?.ipoList?.filter {
                                // An IPO lacking either time is dropped. The comparison is strict
                                // on both sides, so an IPO whose start or close instant equals the
                                // current time is also excluded.
                                if (!it.startTime.isNullOrEmpty() && !it.closeTime.isNullOrEmpty()) {
                                    val startDate = dateFormat1.parse(it.startTime!!)
                                    val endDate = dateFormat1.parse(it.closeTime!!)
                                    systemTime.before(endDate) && systemTime.after(startDate)
                                } else {
                                    false
                                }
                            }
                }
            }
        }
    }

    /**
     * A null pageSize defaults to 20; dateTime is passed on as given, null included.
     */
    override fun ipoHistory(pageSize: Int?, dateTime: String?): Observable<AyersResult<IpoHistoryResult>> {
        return getApi().ipoHistory(pageSize ?: 20, dateTime)
    }

    override fun ipoDetail(ipoId: String?, productCode: String?, exchangeCode: String?): Observable<AyersResult<Ipo>> {
        return getApi().ipoDetail(
                ipoId, productCode,
                EntityMapper.ipoReqExchangeCode(exchangeCode))
    }

    /**
     * The exchange code must map to a non-null request code, otherwise the `!!` throws before the
     * call is made.
     */
    override fun ipoReleasedByProdExCode(productCode: String, exchangeCode: String)
            : Observable<AyersResult<IpoReleasedInfo>> {
        return getApi().ipoReleasedByProdExCode(
                productCode,
                EntityMapper.ipoReqExchangeCode(exchangeCode)!!)
    }

    /**
     * Same precondition as ipoReleasedByProdExCode: an exchange code that does not map throws.
     */
    override fun ipoReserveInfo(productCode: String, exchangeCode: String): Observable<AyersResult<IpoReserveInfo>> {
        return getApi().ipoReserveInfo(
                productCode,
                EntityMapper.ipoReqExchangeCode(exchangeCode)!!)
    }

    /**
     * Wrapping the choice in just(0).flatMap defers it until subscription, so the cache check uses
     * the state at that moment. A forced update or an invalid cached bean goes to the network;
     * otherwise the cached bean is emitted directly.
     */
    override fun getCcyRate(update: Boolean): Observable<ExechangeBean> {
        return Observable.just(0).flatMap(object : Func1<Int, Observable<out ExechangeBean>> {
            override fun call(t: Int?): Observable<out ExechangeBean> {
                if (update || !exchangeBean.isValid()) {
                    return getRemoteRateCCy()
                } else {
                    return Observable.just(exchangeBean)
                }
            }
        })
    }

    /**
     * Updates the shared exchangeBean in place instead of building a new one, so every earlier
     * caller of getCCyExChange sees the new rates. The bean is only saved when the response
     * succeeds; on failure the old values are emitted unchanged.
     */
    private fun getRemoteRateCCy(): Observable<ExechangeBean> {
        return getApi().ccyMaster().map(object : Func1<AyersResult<CcyMasterData>, ExechangeBean> {
            override fun call(result: AyersResult<CcyMasterData>): ExechangeBean {
                val bean = exchangeBean
                if (result.isSuccess()) {
                    val data = result.data!!
                    data.currency!!.filterNotNull().forEach {
                        if (it.ccy == TradeCurrency.USD.type) {
                            bean.usdhkd = it.rate
                        } else if (it.ccy == TradeCurrency.CNY.type) {
                            // The CNY rate is stored as cnyhkd, and hkdcny is its reciprocal. A
                            // missing rate makes hkdcny 1.0.
                            bean.hkdcny = (1.0 / (it.rate?.toDouble() ?: 1.0)).toString()
                            bean.cnyhkd = it.rate
                        }
                    }
                    // usdcny is derived as usdhkd times hkdcny from the values before formatting,
                    // with a missing or non-numeric value counted as 1.0. For example, usdhkd 7.8
                    // and a CNY rate of 1.1 give hkdcny 0.9090… and usdcny 7.0909…, and all four
                    // are then passed through formatNonZeroString with 4 as the precision
                    // argument.
                    val usdhkd = bean.usdhkd?.toDoubleOrNull() ?: 1.0
                    val hkdcny = bean.hkdcny?.toDoubleOrNull() ?: 1.0
                    bean.usdcny = (usdhkd * hkdcny).toString()
                    bean.usdcny = TradeUtils.formatNonZeroString(bean.usdcny, 4, true)
                    bean.usdhkd = TradeUtils.formatNonZeroString(bean.usdhkd, 4, true)
                    bean.cnyhkd = TradeUtils.formatNonZeroString(bean.cnyhkd, 4, true)
                    bean.hkdcny = TradeUtils.formatNonZeroString(bean.hkdcny, 4, true)
                    saveCcyRate(bean)
                }
                return bean
            }
        })
    }

    /**
     * Loaded from the cache on first access and then kept as the same object for the repository's
     * lifetime; getRemoteRateCCy updates it in place.
     */
    private val exchangeBean: ExechangeBean by lazy { localCcyRate() }

    /**
     * Empty or unparsable cached JSON yields a new ExechangeBean, which getCcyRate then checks
     * with isValid to decide whether to fetch.
     */
    private fun localCcyRate(): ExechangeBean {
        val json = CacheStore.get(context, CACHE_FILE, KEY_AYERS_CCY, "")
        //本地有缓存，就用本地的
        return if (!TextUtils.isEmpty(json)) {
            try {
                gson.fromJson(json, ExechangeBean::class.java)
            } catch (t: Throwable) {
                ExechangeBean()
            }
        } else {
            ExechangeBean()
        }
    }

    private fun saveCcyRate(bean: ExechangeBean) {
        CacheStore.put(context, CACHE_FILE, KEY_AYERS_CCY, gson.toJson(bean))
    }

    /**
     * The exchange code is converted with EntityMapper.convertReqExchangeCode before the order
     * check is sent.
     */
    override fun checkTradeDate(exchange: String, orderType: String): Observable<out TradeResult<Any>> {
        return getApi().checkOrder(EntityMapper.convertReqExchangeCode(exchange), orderType)
    }

    /**
     * Balance and portfolio are requested in parallel on the io scheduler and combined when both
     * arrive. Both results must carry data or the `!!` throws. The returned object is the
     * portfolio result, with code and message from the portfolio call, after each currency entry
     * has been filled from the balance. totalAvailFund and totalBuyPwr take the raw buyPwr with no
     * conversion.
     */
    override fun getAccountInfo(sectType: String): Observable<out TradeResult<TotalPortfolio>> {
        return Observable.zip(getClientBalance().subscribeOn(Schedulers.io()),
                getPortfolio().subscribeOn(Schedulers.io()),
                object : Func2<TradeResult<AyersClientBalance>, TradeResult<TotalPortfolio>, TradeResult<TotalPortfolio>> {
                    override fun call(result: TradeResult<AyersClientBalance>, result2: TradeResult<TotalPortfolio>): TradeResult<TotalPortfolio> {
                        val balance = result.data
                        updatePortfolio(result2.data!!, TradeCurrency.USD, balance!!)
                        updatePortfolio(result2.data!!, TradeCurrency.HKD, balance)
                        updatePortfolio(result2.data!!, TradeCurrency.CNY, balance)
                        result2.data?.let {
                            it.totalAvailFund = balance.buyPwr?.toDouble() ?: 0.0
                            it.totalBuyPwr = it.totalAvailFund
                        }

                        return result2
                    }
                })
    }

    /**
     * Does nothing when the portfolio map has no entry for the currency. buyPwr and netInt are
     * converted from HKD with the cached rates: multiplied by hkdcny for CNY, divided by usdhkd
     * for USD, unchanged for HKD. For example, buyPwr 7800 with usdhkd 7.8 gives a USD
     * availableFunds of "1000.0". Missing rates count as 1.0.
     */
    private fun updatePortfolio(portfolio: TotalPortfolio, currency: TradeCurrency, balance: AyersClientBalance) {
        portfolio.portfolioMap[currency.type]?.let {
            val bal = balance.getBal(currency.type)
            val usdhkd = this.getCCyExChange().usdhkd?.toDoubleOrNull() ?: 1.0
            val hkdcny = this.getCCyExChange().hkdcny?.toDoubleOrNull() ?: 1.0

            //buyPower是基于hkd返给我们的。
            val ratio = when (currency) {
                TradeCurrency.CNY -> hkdcny
                TradeCurrency.USD -> 1.0 / usdhkd
                else -> 1.0
            }

            // Cash figures come from the per-currency balance without conversion, unlike buy
            // power. cashOnHoldAvail records whether the server sent a cashOnHold value at all, so
            // zero can be told apart from absent.
            it.cashWithdraw = bal?.cashWithdraw
            it.totalCcyCash = bal?.cash
            it.cashOnHold = TradeUtils.toDoubleOrDefault(bal?.cashOnHold ?: 0.0, 0.0)
            it.cashOnHoldAvail = bal?.cashOnHold.isNullOrEmpty().not()
            it.availableFunds = ((balance.buyPwr?.toDouble() ?: 0.0) * ratio).toString()
            it.buyPwr = it.availableFunds
            it.netInt = TradeUtils.toDouble(balance.netInt) * ratio
            // ccyNetInt is the currency's own net interest, while netInt is the account-wide
            // figure converted by the ratio.
            it.ccyNetInt = TradeUtils.toDouble(bal?.netInt)
        }
    }

    override fun getDailyBillList(pageNo: Int, pageSize: Int): Observable<AyersResult<List<DailyBill>>> {
        return getApi().getDailyBillList(pageNo, pageSize)
    }

    override fun getDailyBillMonthList(month: Int): Observable<AyersResult<List<DailyBill>>> {
        return getApi().getDailyBillMonthList(month)
    }

    override fun getMonthlyBillList(pageNo: Int, pageSize: Int): Observable<AyersResult<List<MonthlyBill>>> {
        return getApi().getMonthlyBillList(pageNo, pageSize)
    }

    override fun getHKIpoWin(): Observable<Result<HKIPOWinResult>> {
        return getApi().getHKIpoWin()
    }

    override fun updateHKIpoWin(list: JsonObject): Observable<Result<Any>> {
        return getApi().updateHKIpoWin(list)
    }

    override fun checkAuthCode(code: String, verifyToken: String): Observable<AyersResult<String>> {
        // A missing user or user token is sent as an empty string.
        return getApi().checkAuthCode(TradeAccountManager.userHelper.user?.token ?: "",
                AccountHelper.getServerId().toString(), code, verifyToken)
    }

    /**
     * Returns the HKD and then the USD withdrawable cash from the client balance. The status
     * argument is always TotalCcyCash.SUCCESS, so callers have to check the copied code to detect
     * a failed balance call.
     */
    override fun getTotalCcyCash(secType: String): Observable<out IBResult<TotalCcyCash>> {
        return getClientBalance().map { balance ->
            val result = IBResult<TotalCcyCash>()
            result.code = balance.code
            result.message = balance.message
            result.data = TotalCcyCash(TradeUtils.toDouble(balance.data?.getBal(TradeCurrency.HKD.type)?.cashWithdraw),
                TradeUtils.toDouble(balance.data?.getBal(TradeCurrency.USD.type)?.cashWithdraw), TotalCcyCash.SUCCESS)
            result
        }
    }

    /**
     * Builds three currency views from one HKD-based response. HKD uses the raw figures, USD
     * divides the account-wide amounts by usdhkd, and CNY multiplies them by hkdcny, both with the
     * cached exchangeBean and without refreshing it. Only code and currentTime are copied from the
     * response. totalCashValue stays in HKD.
     */
    override fun getPortfolio(): Observable<out TradeResult<TotalPortfolio>> {
        return getApi().getPortfolio().map(object : Func1<AyersResult<AyersPortfolio>, AyersResult<TotalPortfolio>> {
            override fun call(result: AyersResult<AyersPortfolio>): AyersResult<TotalPortfolio> {
                val newResult = AyersResult<TotalPortfolio>()
                newResult.code = result.code
                val availPp: Double = TradeUtils.toDouble(result.data?.availPp)
                val usedPp: Double = TradeUtils.toDouble(result.data?.usedPp)
                val availLoan: Double = TradeUtils.toDouble(result.data?.availLoan)
                val totalCash: Double = TradeUtils.toDouble(result.data?.totalCash)
                val osBuy: Double = TradeUtils.toDouble(result.data?.osBuy)
                val marginPercent: Int = TradeUtils.toInteger(result.data?.marginPercent)
                // A missing risk status counts as level 0.
                val riskLevel: Int = result.data?.riskStatus ?: 0

                // Limits are read once here and reused, converted for USD and CNY.
                val oldPpLimit = getPpLimit(result)
                val oldLoanLimit = getLoanLimit(result)

                val products = result.data?.productPos?.map {
                    EntityMapper.convertProduct(it)
                }

                val cashMap = result.data?.cashPos

                val lowMarginPercent = TradeUtils.toDoubleOrDefault(result.data?.lowMarginPercent, 0.0)
                val upMarginPercent = TradeUtils.toDoubleOrDefault(result.data?.upMarginPercent, 0.0)

                // HKD and USD views also carry product positions and cash figures taken from their
                // own cash rows; the CNY view has no products, cash row or marginPercent.
                val hkPortfolio = Portfolio(currency = TradeCurrency.HKD).apply {
                    this.product = products?.filter { it.ccy == this.currency }
                    // Takes the first cash row whose ccy matches this currency; without one, amt
                    // and unclearAmt are 0 and amtAvail is false.
                    val cash = cashMap?.firstOrNull { it?.ccy == this.currency.type }
                    this.amt = TradeUtils.toDoubleOrDefault(cash?.amt ?: 0.0, 0.0)
                    this.amtAvail = cash?.amt.isNullOrEmpty().not()
                    this.availAmt = TradeUtils.toDouble(cash?.availAmt ?: 0.0)
                    this.fundAvailField = PortfolioField.CCY_AMT
                    this.unclearAmt = cash?.unclearedAmt?.toDouble() ?: 0.0
                    // ipoHold is stored as an absolute value, so a negative server amount becomes
                    // positive. The USD and CNY views derive theirs from this HKD value, not from
                    // their own cash rows.
                    this.ipoHold = abs(TradeUtils.toDoubleOrDefault(cash?.ipoHold, 0.0))
                    this.availPp = availPp
                    this.usedPp = usedPp
                    this.availLoan = availLoan
                    this.totalCash = totalCash
                    this.osBuy = osBuy
                    this.marginPercent = marginPercent
                    this.lowMarginPercent = lowMarginPercent
                    this.upMarginPercent = upMarginPercent
                    this.riskLevel = riskLevel
                    this.loanLimit = oldLoanLimit
                    this.ppLimit = oldPpLimit
                }

                val usdPortfolio = Portfolio(currency = TradeCurrency.USD).apply {
                    this.product = products?.filter { it.ccy == this.currency }
                    val cash = cashMap?.firstOrNull { it?.ccy == this.currency.type }
                    this.amt = TradeUtils.toDoubleOrDefault(cash?.amt ?: 0.0, 0.0)
                    this.amtAvail = cash?.amt.isNullOrEmpty().not()
                    this.availAmt = TradeUtils.toDouble(cash?.availAmt ?: 0.0)
                    this.fundAvailField = PortfolioField.CCY_AMT
                    this.unclearAmt = cash?.unclearedAmt?.toDouble() ?: 0.0

                    // Example: a totalCash of 78000 with usdhkd 7.8 gives a USD totalCash of
                    // 10000. Here the rate string is read with TradeUtils.parseGroupedDouble.
                    val usdhkd = TradeUtils.parseGroupedDouble(exchangeBean.usdhkd)
                    this.ipoHold = (hkPortfolio.ipoHold ?: 0.0) / usdhkd
                    this.availPp = availPp / usdhkd
                    this.usedPp = usedPp / usdhkd
                    this.availLoan = availLoan / usdhkd
                    this.totalCash = totalCash / usdhkd
                    this.osBuy = osBuy / usdhkd
                    this.marginPercent = marginPercent
                    this.lowMarginPercent = lowMarginPercent
                    this.upMarginPercent = upMarginPercent
                    this.riskLevel = riskLevel
                    this.loanLimit = oldLoanLimit / usdhkd
                    this.ppLimit = oldPpLimit / usdhkd
                }

                val cnyPortfolio = Portfolio(currency = TradeCurrency.CNY).apply {
                    // Example: an availPp of 10000 with hkdcny 0.9 gives a CNY availPp of 9000.
                    val hkdcny = TradeUtils.parseGroupedDouble(exchangeBean.hkdcny)
                    this.ipoHold = (hkPortfolio.ipoHold ?: 0.0) * hkdcny
                    this.availPp = availPp * hkdcny
                    this.usedPp = usedPp * hkdcny
                    this.availLoan = availLoan * hkdcny
                    this.totalCash = totalCash * hkdcny
                    this.osBuy = osBuy * hkdcny
                    this.loanLimit = oldLoanLimit * hkdcny
                    this.ppLimit = oldPpLimit * hkdcny
                    this.lowMarginPercent = lowMarginPercent
                    this.upMarginPercent = upMarginPercent
                    this.riskLevel = riskLevel
                }

                newResult.data = TotalPortfolio(
                        mapOf(
                                TradeCurrency.HKD.type to hkPortfolio,
                                TradeCurrency.USD.type to usdPortfolio,
                                TradeCurrency.CNY.type to cnyPortfolio
                        ),
                        totalCashValue = totalCash
                )
                newResult.currentTime = result.currentTime
                return newResult
            }
        })
    }

    /**
     * Takes the value of the first limit whose code is "LOAN" in any letter case.
     */
    private fun getLoanLimit(result: AyersResult<AyersPortfolio>): Double {
        return TradeUtils.toDouble(
                result.data?.limits?.find { it.limitCode.equals("LOAN", true) }?.limitValue)
    }

    /**
     * Takes the value of the first limit whose code is "PP" in any letter case.
     */
    private fun getPpLimit(result: AyersResult<AyersPortfolio>): Double {
        return TradeUtils.toDouble(
                result.data?.limits?.find { it.limitCode.equals("PP", true) }?.limitValue)
    }

    /**
     * The server logout only runs while isLogin is still true, so it must come before the token is
     * cleared. It is fire-and-forget with errors ignored, so local sign-out goes ahead whether or
     * not the request succeeds.
     */
    override fun logout() {
        if (isLogin()) {
            getApi().logout().subscribeBy {
                onNext { }
                onError { }
            }
        }
        account.accountName = null
        account.account = null
        account.token = null
        account.tradeToken = null
        // isLocalFirstLogin is set back to true, and clearAccount then resets protocolResult and
        // empties the cached account.
        account.isLocalFirstLogin = true
        clearAccount()
        // The cleared account is published with postValue.
        tradeAccLiveData.postValue(account)
    }

    /**
     * With no status and no dates, today's entrust orders are fetched. Otherwise status "3" is
     * expanded to a comma-separated list of codes, "4" becomes "CAN", and any other value is
     * passed through to multipleOrder.
     */
    override fun journalOrder(accountNo: String?, orderNo: String?, orderStatus: String?, beginDate: String?, endDate: String?): Observable<out TradeResult<List<AyersOrder>>> {
        return if (orderStatus.isNullOrEmpty() && beginDate.isNullOrEmpty() && endDate.isNullOrEmpty()) {
            getApi().todayEntrustOrders().doOnNext(orderListAction).map(object : Func1<AyersResult<AyersOrderList>, TradeResult<List<AyersOrder>>> {
                override fun call(result: AyersResult<AyersOrderList>): TradeResult<List<AyersOrder>> {
                    return convertOrder(result)
                }
            })
        } else {
            val status = when (orderStatus) {
                "3" -> "NEW,WA,PRO,Q,PEX"
                "4" -> "CAN"
                else -> orderStatus
            }
            multipleOrder(status, beginDate, endDate)
        }
    }

    /**
     * Returns a stream that completes without emitting any preview.
     */
    override fun previewOrder(order: AyersOrder): Observable<out TradeResult<AyersOrder>> {
        return Observable.empty()
    }

    override fun replaceOrder(order: AyersOrder): Observable<out TradeResult<AyersPlaceOrder>> {
        return Observable.empty()
    }

    /**
     * The exchange code comes from EntityMapper.getOrderReqExchangeCode. extendedTrading is "Y"
     * when allowRth() is true and "N" when it is false, but only for orders with supportChooseRTH;
     * for other orders it is null.
     */
    override fun placeOrder(order: AyersOrder): Observable<out TradeResult<AyersPlaceOrder>> {
        val exchangeCode = EntityMapper.getOrderReqExchangeCode(order)
        val trdSession = if (order.supportChooseRTH) {
            if (order.allowRth()) {
                "Y"
            } else {
                "N"
            }
        } else {
            null
        }
        return getApi().placeOrder(order.bsFlag, exchangeCode = exchangeCode,
                productCode = order.productCode, orderType = order.orderType,
                price = order.price, qty = order.qty, extendedTrading = trdSession, conditionCode = order.conditionCode, triggerPrice = order.triggerPrice)
    }

    /**
     * A null exchange code is converted from an empty string; the two nulls are positional
     * arguments between reference and the exchange code.
     */
    override fun cancelOrder(order: AyersOrder, secType: String): Observable<out TradeResult<AyersPlaceOrder>> {
        return getApi().cancelOrder(order.orderNo, order.reference, null, null,
                EntityMapper.convertReqExchangeCode(order.exchangeCode ?: ""),
                orderType = order.orderType)
    }


    override fun cancelOrder(orderNo: String, reference: String, secType: String): Observable<out TradeResult<AyersPlaceOrder>> {
        return getApi().cancelOrder(orderNo, reference)
    }

    override fun releaseOrder(orderNo: String, reference: String): Observable<out TradeResult<AyersPlaceOrder>> {
        return getApi().releaseOrder(orderNo, reference)
    }

    /**
     * Type "3" goes to the outstanding-order call. Otherwise type "2" is sent as "FEX", "4" as
     * "CAN", and any other type as a null status, with the given date range.
     */
    override fun orderList(accountNo: String?, type: String, beginDate: String?, endDate: String?, orderNo: String?, pageSize: Int?, orderType: String?): Observable<out TradeResult<List<AyersOrder>>> {
        if (type == "3") {
            //进行中订单多一个接口
            return outstandingOrder().map(object : Func1<AyersResult<AyersOrderList>, TradeResult<List<AyersOrder>>> {
                override fun call(result: AyersResult<AyersOrderList>): TradeResult<List<AyersOrder>> {
                    return convertOrder(result)
                }
            })
        } else {
            val status = when (type) {
                "2" -> "FEX"
                "3" -> "NEW,WA,PRO,Q,PEX,SUB"
                "4" -> "CAN"
                else -> null
            }
            return multipleOrder(status, beginDate, endDate)
        }
    }


    override fun singleOrder(orderNo: String, reference: String?, accountNo: String?): Observable<out TradeResult<AyersOrder>> {
        return getApi().singleOrder(orderNo, reference)
                .doOnNext { }
    }

    /**
     * Only status and dates are sent; the four leading nulls fill positional parameters.
     * orderListAction receives the raw order list before convertOrder runs.
     */
    override fun multipleOrder(ordstatus: String?, beginDate: String?, endDate: String?)
            : Observable<out TradeResult<List<AyersOrder>>> {
        return getApi().multipleOrder(null, null, null, null,
                ordstatus,
                beginDate,
                endDate)
                .doOnNext(orderListAction)
                .map(object : Func1<AyersResult<AyersOrderList>, TradeResult<List<AyersOrder>>> {
                    override fun call(result: AyersResult<AyersOrderList>): TradeResult<List<AyersOrder>> {
                        return convertOrder(result)
                    }
                })
    }

    /**
     * Null orders are dropped, and missing data becomes an empty list. Code and message are
     * copied, so callers always get a non-null list.
     */
    private fun convertOrder(result: AyersResult<AyersOrderList>): TradeResult<List<AyersOrder>> {
        val newResult = AyersResult<List<AyersOrder>>()
        newResult.code = result.code
        newResult.message = result.message
        val order: List<AyersOrder> = result.data?.order?.filterNotNull() ?: emptyList()
        newResult.data = order
        return newResult
    }

    /**
     * Runs orderListAction on each raw response, the same as the today and multiple order paths.
     */
    override fun outstandingOrder(): Observable<AyersResult<AyersOrderList>> {
        return getApi().outstandingOrder()
                .doOnNext(orderListAction)
    }

    /**
     * Both passwords are encrypted with encryString before being sent.
     */
    override fun changePassword(oldPwd: String, newPwd: String): Observable<out TradeResult<Any>> {
        return getApi().changePassword(encryString(oldPwd), encryString(newPwd))
    }

    /**
     * A non-empty email is decrypted in place in the emitted result; empty or null data is left as
     * it is.
     */
    override fun getEmail(): Observable<out TradeResult<String>> {
        return getApi().getEmail().map { result ->
            result.apply {
                if (!data.isNullOrEmpty()) {
                    data = decryString(data!!)
                }
            }
        }
    }

    /**
     * Password and new email are both encrypted, whereas updateEmailAyers sends the new email as
     * given together with a verification code.
     */
    override fun updateEmail(password: String, newEmail: String): Observable<out TradeResult<Any>> {
        return getApi().updateEmail(encryString(password), encryString(newEmail))
    }

    override fun updateEmailAyers(verifyCode: String, newEmail: String): Observable<out TradeResult<Any>> {
        return getApi().changeEmailAyers(verifyCode, newEmail)
    }

    override fun sendEmailAuthCode(email: String): Observable<out AyersResult<Any>> {
        return getApi().sendEmailAuthCode(email)
    }

    /**
     * Returns the server time plus the uptime elapsed since loadTradeTime stored it, and 0 before
     * any load. For example, server time T stored at uptime 5000 gives T+3000 at uptime 8000.
     */
    override fun getTradeTime(): Long {
        if (serverTradeTime > 0) {
            return serverTradeTime + SystemClock.uptimeMillis() - updateLocalTime
        }
        return 0L
    }

    /**
     * The server time and the local uptime are recorded together on every response, whether or not
     * it reports success.
     */
    override fun loadTradeTime(): Observable<out TradeResult<Any>> {
        return getApi().getTradeTime()
                .doOnNext(object : Action1<AyersResult<Any>> {
                    override fun call(result: AyersResult<Any>) {
                        serverTradeTime = result.currentTime
                        updateLocalTime = SystemClock.uptimeMillis()
                    }
                })
    }

    /**
     * Clears both tokens, so isLogin becomes false, then saves and publishes the account.
     */
    override fun clearToken() {
        account.token = null
        account.tradeToken = null
        saveAccount(account)
        tradeAccLiveData.postValue(account)
    }

    /**
     * Only tradeToken is cleared; token stays, so isLogin keeps returning true.
     */
    override fun clearTradeToken() {
        account.tradeToken = null
        saveAccount(account)
        tradeAccLiveData.postValue(account)
    }

    override fun getStockPortfolio(exchangeCode: String, productCode: String): Observable<out TradeResult<AyersClientBalance>> {
        return getApi().getStockPortfolio(productCode = productCode, exchangeCode = exchangeCode)
    }

    override fun getClientBalance(): Observable<out TradeResult<AyersClientBalance>> {
        return getApi().getClientBalance()
    }

    /**
     * The exchange code is converted with EntityMapper.convertReqExchangeCode before the buying
     * power query.
     */
    override fun buyingPowerEnquiry(exchangeCode: String, productCode: String): Observable<out TradeResult<AyersBwr>> {
        val newExchangeCode = EntityMapper.convertReqExchangeCode(exchangeCode)
        return getApi().buyingPowerEnquiry(newExchangeCode, productCode)
    }

    /**
     * Returns the shared cached bean without refreshing it; use getCcyRate to fetch new rates.
     */
    override fun getCCyExChange(): ExechangeBean {
        return exchangeBean
    }

    /**
     * On success only token is replaced and saved; tradeToken is unchanged and tradeAccLiveData is
     * not updated.
     */
    override fun refreshToken(): Observable<out TradeResult<String>> {
        return getApi().refreshToken().doOnNext(object : Action1<AyersResult<String>> {
            override fun call(t: AyersResult<String>) {
                if (t.isSuccess()) {
                    this@AyersTradeRepository.account.token = t.data
                    saveAccount(account)
                }
            }
        })
    }

    /**
     * Sends the stored account number and the user's email with the id code; the three nulls are
     * positional arguments.
     */
    override fun resetPwd(idCode: String): Observable<out TradeResult<Any>> {
        return getApi().resetPwd(account.account,
                userInfoHelper.user.email, null, null, null, idCode)
    }

    /**
     * Memoized: the first call fetches and stores the result, and later calls return it without a
     * request, whatever type and version are passed. clearAccount and traceProtocol replace or
     * reset the stored value.
     */
    override suspend fun getProtocolInfo(type: String, version: String): TradeResult<ProtocolInfo> {
        if (protocolResult != null) {
            return protocolResult!!
        }

        protocolResult = getApi().getProtocolInfo(type, version)

        return protocolResult!!
    }

    /**
     * Sent as parts built with ApiRetrofit.fromString: type "1", the file URL from the cached
     * protocol (empty if none), a fixed version string and the device id. A success or code -3035
     * replaces the cached protocol with a new result with code 1 and no data, and rewrites the
     * returned code to 1, so callers treat both cases as success.
     */
    override suspend fun traceProtocol(): TradeResult<Any>? {
        val traceProtocol = getApi().traceProtocol(
                ApiRetrofit.fromString("type", "1"),
                ApiRetrofit.fromString("fileUrl", protocolResult?.data?.fileUrl ?: ""),
                ApiRetrofit.fromString("version", "v1.0.0"),
                ApiRetrofit.fromString("deviceModel", DeviceUtils.getDeviceId(context))
        )
        if (traceProtocol.isSuccess() || traceProtocol.code == -3035) {
            protocolResult = AyersResult()
            protocolResult?.code = 1
            traceProtocol.code = 1
        }
        return traceProtocol
    }

    override fun reserveCancel(id: String): Observable<out AyersResult<Any>> {
        return getApi().reserveCancel(id)
    }

    override fun fingerprintOpen(): Observable<out AyersResult<String>> {
        return getApi().fingerprintOpen()
    }

    override fun fingerprintClose(biologyToken: String): Observable<out AyersResult<Any>> {
        return getApi().fingerprintClose(biologyToken)
    }

    /**
     * Sends the biometric token with the user token and server id. As in login, mapping on the
     * main thread through createAccount means a successful fingerprint login updates, saves and
     * publishes the account in the same way. The listed codes then have their code set from
     * abs(result.code).
     */
    override fun fingerprintLogin(biologyToken: String): Observable<out AyersResult<AyersAccount>> {
        return getApi().fingerprintLogin(biologyToken, userInfoHelper.token, AccountHelper.getServerId()
                .toString()).observeOn(AndroidSchedulers.mainThread()).map(object : Func1<AyersResult<LoginResult>, AyersResult<AyersAccount>> {
            override fun call(result: AyersResult<LoginResult>): AyersResult<AyersAccount> {
                val newResult = createAccount(result)
                if (result.code == 30017 || result.code == 30018 || result.code == 30019) {
                    newResult.code = abs(result.code)
                }
                return newResult
            }
        })
    }

    override fun ipoAppointment(recordId: String, reservationAmount: String): Observable<out TradeResult<Any>> {
        return getApi().ipoAppointment(recordId, reservationAmount)
    }

    override fun ipoAppointHistory(): Observable<out TradeResult<List<EStaggingResult>>> {
        return getApi().ipoAppointHistory()
    }

    override fun ipoCanAppointment(userToken: String, serverId: String): Observable<out TradeResult<List<EStaggingResult>>> {
        return getApi().ipoCanAppointment(userToken, serverId)
    }

    override fun ipoCanSubScribe(): Observable<out TradeResult<List<EStaggingResult>>> {
        return getApi().ipoCanSubScribe()
    }

    /**
     * An empty string is what loadLocalAccount reads as no account. protocolResult is cleared as
     * well, so the next user's getProtocolInfo fetches again.
     */
    private fun clearAccount() {
        protocolResult = null
        CacheStore.put(context, CACHE_FILE, KEY_AYERS_ACCOUNT, "")
    }

    /**
     * Serializes the whole account with gson, tokens included, into the cache file and key that
     * loadLocalAccount reads.
     */
    override fun saveAccount(account: TradeAccount) {
        CacheStore.put(context, CACHE_FILE, KEY_AYERS_ACCOUNT, gson.toJson(account))
    }

    /**
     * The stored account number is added to the request, so it is null before a login or cached
     * account has set it.
     */
    override fun ipoQueueResult(ipoId: String, qty: String?, random3: String?): Observable<AyersResult<IpoAppResult>> {
        return getApi().ipoQueueResult(ipoId, qty, random3, account.account)
    }

    /**
     * Side-effect hook run on every raw order list from todayEntrustOrders, multipleOrder and
     * outstandingOrder before conversion.
     */
    private val orderListAction: Action1<TradeResult<AyersOrderList>> = OrderListAction

    companion object {
        /**
         * The account and rate cache keys are public constants, while the cache file name is
         * private; both keys share that file.
         */
        const val KEY_AYERS_ACCOUNT = "ayers_account"
        const val KEY_AYERS_CCY = "ayers_ccy"
        private const val CACHE_FILE = "trade_file"
    }

    /**
     * Set by getProtocolInfo, replaced by traceProtocol, and cleared by clearAccount on logout.
     */
    private var protocolResult: TradeResult<ProtocolInfo>? = null

    /**
     * Server time in milliseconds from the last loadTradeTime response; 0 means none has been
     * loaded, and getTradeTime then returns 0.
     */
    private var serverTradeTime: Long = 0
    /**
     * SystemClock.uptimeMillis at the moment serverTradeTime was recorded, used as the base for
     * elapsed time.
     */
    private var updateLocalTime: Long = 0
}
