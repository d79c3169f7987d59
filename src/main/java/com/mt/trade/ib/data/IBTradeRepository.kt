/*
 * Adapts a remote trading backend, reached through the IBApi and IBFixApi objects, to the shared
 * BaseTradeDataRepository contract. It converts login, card, fund-record, order and portfolio
 * replies into the common result and Ayers-shaped entity types the base layer works with. One
 * IBAccount is loaded lazily from a CacheStore JSON entry, changed in place by login, token
 * clearing and logout, written back after each change, and pushed to tradeAccLiveData. Fix-API
 * order lists go through convertFixOrder and single orders through convertSingleFixOrder, while
 * account replies go through convertPortfolio, which turns a base-currency summary into USD, HKD
 * and CNY views using cached exchange rates. Several contract methods return Observable.empty(),
 * which completes without emitting.
 */
package com.mt.trade.ib.data

import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import common.data.cache.CacheStore
import com.lorneza.data.Stock
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CashOutParams
import com.mt.trade.base.data.entity.CurrencyExchangeParam
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.ExchangeHistoryParam
import com.mt.trade.base.data.entity.FundTransStat
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.IBDeposit
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.IbExRate
import com.mt.trade.base.data.entity.LoginResult
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.TransRecord
import com.mt.trade.base.data.entity.ayers.AyersBwr
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersOrderList
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.data.repository.BaseTradeDataRepository
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.ib.data.api.IBApi
import com.mt.trade.ib.data.api.IBApiProvider
import com.mt.trade.ib.data.api.IBFixApi
import com.mt.trade.ib.data.entity.CurPortfolio
import com.mt.trade.ib.data.entity.IBAccount
import com.mt.trade.ib.data.entity.IBFixOrder
import com.sina.ggt.httpprovider.data.ExechangeBean
import com.nortevio.nbframework.formatFixed
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.rate.ExchangeRateCache
import com.velretro.quoteutils.StockMarketUtils
import com.soltetec.userprovider.account.AccountHelper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.math.abs

/**
 * Repository for one trading account. Every network call returns a cold Observable, so nothing is
 * sent until a caller subscribes, and the shared account instance is read and written only from
 * the mapping steps below.
 */
class IBTradeRepository(context: Context) : BaseTradeDataRepository(context) {

    companion object {
        /**
         * Key of the serialized account inside the "trade_file" CacheStore entry, used by
         * saveAccount, clearAccount and loadLocalAccount.
         */
        const val KEY_IB_ACCOUNT = "ib_account"
        const val HK_MARKET = "HKSE"
    }

    /**
     * The custom getter calls IBApiProvider.ib() on every access, so each request uses whatever
     * instance the provider holds at that moment rather than the one stored at construction.
     */
    private var api: IBApi = IBApiProvider.ib()
        get() = IBApiProvider.ib()

    /**
     * Same pattern as api: each access asks IBApiProvider.ibFix() for the current fix-order
     * client.
     */
    private var fixApi: IBFixApi = IBApiProvider.ibFix()
        get() = IBApiProvider.ibFix()

    /**
     * The first access, through getTradeAccount, isLogin, login or logout, reads the cache once,
     * and later changes are made on this same object. That is why callers holding the result of
     * getTradeAccount see token and status updates without fetching again.
     */
    private val account by lazy { loadLocalAccount() }
    override fun getTradeAccount(): TradeAccount {
        return account
    }

    override fun saveAccount(account: TradeAccount) {
        // Writes the whole account object, tokens included, as gson JSON. Each call replaces the
        // previous entry, so the last save wins.
        CacheStore.saveString(context, "trade_file", KEY_IB_ACCOUNT, gson.toJson(account))
    }

    private fun clearAccount() {
        // An empty string is the value loadLocalAccount treats as "no stored account", so the next
        // fresh load builds a blank IBAccount.
        CacheStore.saveString(context, "trade_file", KEY_IB_ACCOUNT, "")
    }

    override fun logout() {
        // The fields are reset on the shared lazy instance instead of replacing it, so existing
        // references stay valid and isLogin turns false because the token is gone.
        account.account = null
        account.token = null
        account.tradeToken = null
        account.hasDeposit = false
        account.activeStatus = null
        account.isLocalFirstLogin = true
        // The cache entry is blanked rather than saved, so a restart starts from an empty account
        // and not from the reset one.
        clearAccount()
        this.tradeAccLiveData.postValue(account)
    }

    private fun loadLocalAccount(): IBAccount {
        val json = CacheStore.getString(context, "trade_file", KEY_IB_ACCOUNT, "")
        // A blank entry or any parse failure, including JSON of the wrong shape, falls back to a
        // new IBAccount. A corrupt cache therefore behaves like being logged out instead of
        // failing the first access.
        val acc = try {
            if (TextUtils.isEmpty(json)) {
                IBAccount()
            } else {
                gson.fromJson(json, IBAccount::class.java)
            }
        } catch (e: Throwable) {
            IBAccount()
        }

        // The account is published only when a token was stored, so observers are not told about a
        // logged-out account while it loads. This path assigns value directly, while logout and
        // clearToken use postValue.
        if (!TextUtils.isEmpty(acc.token)) {
            tradeAccLiveData.value = acc
        }
        return acc
    }

    override fun clearToken() {
        // Only the two tokens are dropped; account id, status flags and first-login flags are
        // kept. The change is saved and posted so that isLogin reports false right away.
        account.token = null
        account.tradeToken = null
        saveAccount(account)
        this.tradeAccLiveData.postValue(account)
    }

    override fun clearTradeToken() {
        // Delegates to clearToken, so clearing the trade token also clears the login token.
        clearToken()
    }

    override fun listCusDividend(status: String): Observable<out TradeResult<List<StockSelectionData>>> {
        return api.listCusDividend(status)
    }

    override fun getEmail(): Observable<out TradeResult<String>> {
        // Sends "securities", the user's token (empty string when there is no user) and the server
        // id as text.
        return api.getEmail(
            "securities",
            TradeAccountManager.userHelper.user?.token ?: "",
            AccountHelper.getServerId().toString()
        ).map {
            // The email arrives encrypted and is decrypted in place on the same result object.
            // Null or empty data is passed through untouched.
            if (!it.data.isNullOrEmpty()) {
                it.data = decryString(it.data!!)
            }
            return@map it
        }
    }

    override fun updateEmail(password: String, newEmail: String): Observable<out TradeResult<Any>> {
        // Both the password and the new address go through encryString before being sent.
        return api.updateEmail(
            "securities",
            encryString(password),
            encryString(newEmail)
        )
    }

    override fun delCard(id: Long): Observable<IBWithDrawResult<Any>> {
        return api.delCard(
            id
        )
    }

    override fun updateEmailAyers(verifyCode: String, newEmail: String): Observable<out TradeResult<Any>> {
        // Not supported by this backend. The empty Observable completes without emitting, so
        // subscribers get only onCompleted.
        return Observable.empty()
    }

    override fun sendEmailAuthCode(email: String): Observable<out AyersResult<Any>> {
        return Observable.empty()
    }

    override fun dividendOption(recordId: String, option: Int): Observable<out TradeResult<Any>> {
        return api.dividendOption(
            recordId, option
        )
    }

    override fun selectByRecordId(recordId: String): Observable<out TradeResult<StockSelectionData>> {
        return api.selectByRecordId(
            recordId
        )
    }

    /**
     * id, bankAccount, bankAccountType, bankType and bankName are unwrapped with !!, so a card
     * missing any of them throws NullPointerException while the request is being built, before
     * anything is sent.
     */
    override fun updateCard(cardInfo: BankCardInfo): Observable<IBWithDrawResult<Any>> {
        return api.updateCard(
            id = cardInfo.id!!,
            bankCode = cardInfo.bankCode,
            bankAccount = cardInfo.bankAccount!!,
            bankAccountType = cardInfo.bankAccountType!!,
            bankType = cardInfo.bankType!!,
            bankAddress = cardInfo.bankAddress,
            bankName = cardInfo.bankName!!,
            transCheck = cardInfo.transCheck,
            swiftCode = cardInfo.swiftCode,
            transBankCode = cardInfo.transBankCode,
            transBankName = cardInfo.transBankName,
            transBankAddress = cardInfo.transBankAddress,
            transSwiftCode = cardInfo.transSwiftCode,
            transBankAccount = cardInfo.transBankAccount,
            bankNation = cardInfo.bankNation,
            transBankNation = cardInfo.transBankNation,
            enName = cardInfo.enName
        )
    }

    override fun addCard(cardInfo: BankCardInfo): Observable<IBWithDrawResult<Any>> {
        // Same field mapping as updateCard without id. The same four fields must be non-null or
        // the call throws before sending.
        return api.addCard(
            bankCode = cardInfo.bankCode,
            bankAccount = cardInfo.bankAccount!!,
            bankAccountType = cardInfo.bankAccountType!!,
            bankType = cardInfo.bankType!!,
            bankAddress = cardInfo.bankAddress,
            bankName = cardInfo.bankName!!,
            transCheck = cardInfo.transCheck,
            swiftCode = cardInfo.swiftCode,
            transBankCode = cardInfo.transBankCode,
            transBankName = cardInfo.transBankName,
            transBankAddress = cardInfo.transBankAddress,
            transSwiftCode = cardInfo.transSwiftCode,
            transBankAccount = cardInfo.transBankAccount,
            bankNation = cardInfo.bankNation,
            transBankNation = cardInfo.transBankNation,
            enName = cardInfo.enName
        )
    }

    override fun getAccount(authCode: String): Observable<out TradeResult<String>> {
        // doOnNext changes the emitted object in place: the account string is decrypted only when
        // the reply succeeded and carries non-empty data.
        return api.getAccount(authCode).doOnNext {
            if (it.isSuccess() && !it.data.isNullOrEmpty())
                it.data = decryString(it.data!!)
        }
    }

    override fun fingerprintLogin(biologyToken: String): Observable<out IBResult<out IBAccount>> {
        // The result is moved to the main thread before createAccount runs, so account updates,
        // the cache write and the listener callback happen there.
        return api.fingerprintLogin(
            biologyToken,
            userInfoHelper.token,
            AccountHelper.getServerId().toString()
        )
            .observeOn(AndroidSchedulers.mainThread()).map {
                val result = createAccount(it)
                // For these three failure codes the sign is flipped, so -30018 reaches the caller
                // as 30018. Every other code, success or failure, is passed on unchanged.
                if (it.code == -30017 ||
                    it.code == -30018 ||
                    it.code == -30019
                ) {
                    result.code = abs(it.code)
                }
                return@map result
            }

    }

    override fun fingerprintOpen(): Observable<out IBResult<String>> {
        return api.fingerprintOpen()
    }

    override fun fingerprintClose(biologyToken: String): Observable<out IBResult<Any>> {
        return api.fingerprintClose(biologyToken)
    }


    override fun refreshToken(): Observable<out TradeResult<String>> {
        return Observable.empty()
    }

    override fun login(
        userId: String,
        pswd: String,
        tradeToken: String?
    ): Observable<out TradeResult<out TradeAccount>> {
        // Sends the user token, server id, the encrypted password and the optional existing
        // tradeToken. The reply is turned into an account on the main thread by createAccount.
        return api.getTradeToken(
            userInfoHelper.token,
            AccountHelper.getServerId().toString(),
            encryString(pswd), tradeToken
        )
            .observeOn(AndroidSchedulers.mainThread()).map {
                return@map createAccount(it)
            }
    }

    /**
     * Builds the caller-facing result from a login reply. On success the trade token is stored as
     * both token and tradeToken, the first-login, active and biology flags are copied, the account
     * is saved, the listener is told, and data is the shared account instance. On failure only
     * message and leftRetryCount are copied and the account is left as it was. A success with null
     * data throws at the first !!, which surfaces as onError of the calling stream.
     */
    private fun createAccount(it: IBResult<LoginResult>): IBResult<IBAccount> {
        val d = IBResult<IBAccount>()
        d.code = it.code
        if (it.isSuccess()) {
            account.token = it.data!!.tradeToken
            account.tradeToken = it.data!!.tradeToken
            d.isFirstLogin = it.data!!.isFirstLogin
            account.isFirstLogin = d.isFirstLogin

            account.activeStatus = it.data!!.activeStatus
            account.biologyOpenStatus = it.data!!.biologyOpenStatus

            saveAccount(account)
            listener?.onLoginSucc(account)
            d.data = account
        } else {
            d.message = it.message
            it.data?.apply {
                d.leftRetryCount = this.leftRetryCount
            }
        }
        return d
    }

    override fun isLogin(): Boolean {
        // Login state rests only on a non-empty token. tradeToken and the other fields play no
        // part.
        return !TextUtils.isEmpty(account.token)
    }

    override fun getSearchTokenByUserToken(): Observable<out TradeResult<String>> {
        return Observable.empty()
    }

    override fun getCcyRate(isPrivate: Boolean): Observable<ExechangeBean> {
        // The fetch goes through the shared ExchangeRateCache instance, whose cached rate
        // getCCyExChange later reads.
        return ExchangeRateCache.requireInstance().fetchQuoteRate()
    }

    /**
     * Returns a new ExechangeBean when nothing is cached. convertPortfolio and calTotalCashVal
     * then use 1.0 for any rate field that is null.
     */
    override fun getCCyExChange(): ExechangeBean = ExchangeRateCache.requireInstance().rate ?: ExechangeBean()

    override fun getClientBalance(): Observable<out TradeResult<AyersClientBalance>> {
        return Observable.empty()
    }

    override fun getStockPortfolio(
        exchangeCode: String,
        productCode: String
    ): Observable<out TradeResult<AyersClientBalance>> {
        return Observable.empty()
    }

    override fun cashIo(
        sectType: String,
        fromTradeDate: String,
        toTradeDate: String
    ): Observable<out TradeResult<List<AyersCashIo>>> {
        // Both bounds are parsed as yyyy-MM-dd with the device's default time zone. endDate adds
        // one day, so a toTradeDate parsed as T millis gives T + 86,400,000, which covers the
        // whole end day.
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        val endDate = fmt.parse(toTradeDate).time + DateUtils.DAY_IN_MILLIS
        val startDate = fmt.parse(fromTradeDate).time
        // A failed deposit reply becomes an empty list instead of an error, so the zip below can
        // still emit the withdrawals.
        val deposit = api.depositRecords(sectType, null, startDate, endDate)
            .map {
                if (it.isSuccess()) {
                    return@map it.data!!.map { deposit ->
                        val ayersIo = AyersCashIo(
                            deposit.remitAmount,
                            ccy = deposit.remitCurrency,
                            createTime = formatCashIoDate(deposit.createTime),
                            id = deposit.recordId,
                            tranType = "Deposit",
                            bankName = deposit.bankName,
                            bankAccount = deposit.bankAccount,
                            remark = deposit.reason,
                            actualReceiveCurrency = deposit.actualReceiveCurrency,
                            actualReceiveAmount = deposit.actualReceiveAmount
                        )
                        // Deposit approval states are folded into three status strings: APPLYING
                        // gives "0", SUCCESS gives "13", and every other state gives "6".
                        ayersIo.status = when (deposit.approveStatus) {
                            IBDeposit.APPLYING -> "0"
                            IBDeposit.SUCCESS -> "13"
                            else -> "6"
                        }
                        return@map ayersIo
                    }
                } else {
                    return@map emptyList<AyersCashIo>()
                }
            }
        val startDate2 = fmt.parse(fromTradeDate).time
        // Withdrawals use the same date window. Their status is forwarded as the numeric status
        // turned into a string, without any mapping.
        val deposit2 = api.withdrawRecords(sectType, null, startDate2, endDate)
            .map {
                if (it.isSuccess()) {
                    return@map it.data!!.map { withdrawl ->
                        val ayersIo = AyersCashIo(
                            withdrawl.withdrawalAmount,
                            ccy = withdrawl.withdrawalCurrency,
                            createTime = formatCashIoDate(withdrawl.createTime),
                            status = withdrawl.status.toString(),
                            id = withdrawl.recordId,
                            tranType = "Withdraw",
                            remark = withdrawl.reason,
                            bankName = withdrawl.withdrawalBankName,
                            bankAccount = withdrawl.withdrawalBankAccount
                        )
                        return@map ayersIo
                    }
                } else {
                    return@map emptyList<AyersCashIo>()
                }
            }
        // zip waits for one item from each request and emits deposits first, then withdrawals,
        // with no sorting by time. code and message come from neither reply, and an error from
        // either request ends the whole stream with that error.
        return Observable.zip(
            deposit, deposit2
        ) { t1, t2 ->
            return@zip TradeResult<List<AyersCashIo>>().apply {
                val totalList = ArrayList<AyersCashIo>()
                totalList.addAll(t1)
                totalList.addAll(t2)
                this.data = totalList
            }
        }
    }

    override fun getCommissionOrders(pro: HoldProduct): Observable<out TradeResult<List<AyersOrder>>> {
        // pro.code and pro.ccy are unwrapped with !!, so a holding without them throws before the
        // request is made.
        return fixApi.getCommissionOrders(
            productCode = pro.code!!,
            currency = pro.ccy!!.type,
            secType = pro.secType.name
        ).map {
            convertFixOrder(it)
        }
    }

    /**
     * Copies code and message as they are. Null data stays null instead of becoming an empty list,
     * and each order is converted by convertSingleFixOrder.
     */
    private fun convertFixOrder(it: IBResult<List<IBFixOrder>>): IBResult<List<AyersOrder>> {
        val result = IBResult<List<AyersOrder>>().apply {
            code = it.code
            message = it.message
            data = it.data?.map {
                val ayersOrder = convertSingleFixOrder(it)
                return@map ayersOrder
            }
        }
        return result
    }

    /**
     * Maps one fix order onto AyersOrder. orderQty is truncated through toLong, and futures use
     * localSymbol as both productCode and localSymbol. updatedTime prefers transactTime and falls
     * back to updateTime. tradePrice is price × quantity with three decimals, so a price of 12.5
     * on 200 shares gives 2500.0 formatted to three places.
     */
    private fun convertSingleFixOrder(it: IBFixOrder): AyersOrder {
        val ayersOrder = AyersOrder()
        ayersOrder.bsFlag = it.side
        ayersOrder.ccy = it.currency
        ayersOrder.stopPx = it.stopPx
        ayersOrder.exchangeCode = it.exchange
        ayersOrder.orderType = it.orderType
        ayersOrder.qty = it.orderQty.toLong().toString()
        ayersOrder.execQty = it.cumQty.toString()
        ayersOrder.orderNo = it.orderNo.toString()

        ayersOrder.productCode = it.symbol
        if (SecType.FUT.name == it.secType) {
            ayersOrder.productCode = it.localSymbol
            ayersOrder.localSymbol = it.localSymbol
        }
        ayersOrder.rejectReason = it.rejectReason
        ayersOrder.rejectCode = it.rejectCode

        ayersOrder.productName = it.symbolName
        ayersOrder.secType = it.secType
        ayersOrder.createTime = DateUtils2.formatMillis(it.createTime, "yyyy-MM-dd HH:mm:ss")
        ayersOrder.updatedTime =
            DateUtils2
                .formatMillis(it.transactTime?.toLong() ?: it.updateTime, "yyyy-MM-dd HH:mm:ss")
        val tradePrice = TradeUtils.toDouble(it.price) * TradeUtils.toInt(it.orderQty)
        ayersOrder.tradePrice = tradePrice.formatFixed(3)
        ayersOrder.execPrice = it.avgPx?.toString()
        // The ordStatus codes "0" to "8" and "-1" each map to the label shown. Any other value,
        // null included, becomes "NEW".
        ayersOrder.orderStatus = when (it.ordStatus) {
            "0" -> "NEW"
            "1" -> "Q"
            "2" -> "FEX"
            "3" -> "PEX"
            "4" -> "REJ"
            "5" -> "CAN"
            "6" -> "PCAN"
            "7" -> "CANING"
            "8" -> "CHANGING"
            "-1" -> "SUB"
            else -> "NEW"
        }

        ayersOrder.optType = it.optType
        // remainQty is set only when leavesQty is positive, so a fully filled or cancelled order
        // keeps whatever default AyersOrder has.
        if (it.leavesQty > 0) {
            ayersOrder.remainQty = it.leavesQty.toInt()
        }
        ayersOrder.price = it.price.toString()
        ayersOrder.forceOnlyRTH = it.forceOnlyRTH
        // The trading-hours choice is offered only for USD stock orders whose order type maps to
        // OrderType.L_TYPE. orderType!! throws if the order type is null.
        ayersOrder.supportChooseRTH = ayersOrder.ccy == TradeCurrency.USD.type &&
                ayersOrder.secType == SecType.STK.name && OrderType.typeOf(ayersOrder.orderType!!) == OrderType.L_TYPE
        return ayersOrder
    }

    override fun getWithdrawBanks(): Observable<IBWithDrawResult<List<BankCardInfo>>> {
        return api.getWithdrawBanks()
    }

    override fun getTotalCcyCash(sectType: String): Observable<out IBResult<TotalCcyCash>> {
        return api.getTotalCcyCash(sectType)
    }

    override fun getCusInfo(): Observable<IBWithDrawResult<CusInfo>> {
        return api.getCusInfo()
    }

    override fun journalOrder(
        exchange: String?,
        productCode2: String?,
        productCode: String?,
        clOrdId: String?,
        qty: String?
    ): Observable<out TradeResult<List<AyersOrder>>> {
        // Only exchange is forwarded, as the secType argument of todayCommission. The resulting
        // orders go through the same conversion as other lists.
        return fixApi.todayCommission(secType = exchange).map {
            return@map convertFixOrder(it)
        }
    }

    override fun outstandingOrder(): Observable<out TradeResult<AyersOrderList>> {
        return Observable.empty()
    }

    /**
     * Looks one order up by its number; market carries the product type, STK when absent.
     */
    override fun singleOrder(account: String, orderId: String?, market: String?): Observable<out TradeResult<AyersOrder>> {
        // A missing market falls back to STK. A reply with no data gives a result whose data is
        // null, and code and message are copied as they are.
        return fixApi.getOrderDetail(account, market ?: SecType.STK.name).map {
            return@map IBResult<AyersOrder>().apply {
                this.code = it.code
                this.message = it.message
                this.data = it.data?.let { order -> convertSingleFixOrder(order) }
            }
        }
    }

    override fun multipleOrder(
        sectType: String?,
        exchange: String?,
        productCode: String?
    ): Observable<out TradeResult<List<AyersOrder>>> {
        return Observable.empty()
    }

    override fun orderList(
        sectType: String?,
        type: String,
        startTimeDate: String?,
        endTimeDate: String?,
        productCode: String?,
        pageSize: Int?,
        orderNo: String?
    ): Observable<out TradeResult<List<AyersOrder>>> {
        // Empty dates become null so that side has no bound. The end bound adds one day so that
        // orders from the whole end date are included.
        val startTime = if (startTimeDate.isNullOrEmpty()) null else DateUtils2
            .parseDateTimeMillis(startTimeDate, "yyyy-MM-dd").toString()
        val endTime = if (endTimeDate.isNullOrEmpty()) null else (DateUtils2
            .parseDateTimeMillis(endTimeDate, "yyyy-MM-dd") + DateUtils.DAY_IN_MILLIS).toString()
        return fixApi.orderList(
            sectType,
            type,
            startTime,
            endTime,
            orderNo,
            pageSize ?: 20,
            productCode
        ).map {
            return@map convertFixOrder(it)
        }.doOnNext(orderListAction)
    }

    /**
     * Runs after conversion on every order in the list: it recomputes tradePrice from the string
     * price and qty, and sets orderExpiryDate to one fixed label. price!! and qty!! throw for an
     * order missing either, which ends the stream with an error.
     */
    private val orderListAction = Action1<TradeResult<List<AyersOrder>>> {
        it?.data?.forEach {
            val tPrice = TradeUtils.toDouble(it.price!!) * TradeUtils.toInteger(it.qty!!)
            it.tradePrice = tPrice.formatFixed(3)
            it.orderExpiryDate = "当日有效"
        }
    }

    override fun cancelOrder(
        orderNo: String,
        reference: String,
        secType: String
    ): Observable<out TradeResult<AyersPlaceOrder>> {
        // Only the order number and secType reach the fix API; reference is not forwarded.
        return fixApi.cancelOrder(orderNo, secType)
    }

    override fun cancelOrder(order: AyersOrder, secType: String): Observable<out TradeResult<AyersPlaceOrder>> {
        // Same request as the other overload, taking the number from the order object.
        return fixApi.cancelOrder(order.orderNo, secType)
    }

    override fun releaseOrder(orderNo: String, reference: String): Observable<out TradeResult<AyersPlaceOrder>> {
        return Observable.empty()
    }

    override fun buyingPowerEnquiry(
        exchangeCode: String,
        productCode: String
    ): Observable<out TradeResult<AyersBwr>> {
        return Observable.empty()
    }

    override fun placeOrder(order: AyersOrder): Observable<out TradeResult<AyersPlaceOrder>> {
        // The exchange code is upper-cased and the trigger price is formatted by PriceFormatter.
        // forceOnlyRTH falls back to "1" and timeInForce to "DAY" when the order leaves them null.
        return fixApi.placeOrder(
            order.bsFlag, order.exchangeCode?.toUpperCase(), order.productCode, order.localSymbol, order.orderType,
            order.price, order.qty, order.ccy, secType = order.secType,
            symbolName = order.productName, stopPx = PriceFormatter.formatTriggerPrice(order, true),
            forceOnlyRTH = order.forceOnlyRTH ?: "1", timeInForce = order.timeInForce ?: "DAY"
        ).map {
            // Success yields an empty AyersPlaceOrder as a marker; failure leaves data null and
            // carries the code and message.
            return@map IBResult<AyersPlaceOrder>().apply {
                this.code = it.code
                this.message = it.message
                if (it.isSuccess())
                    this.data = AyersPlaceOrder()
            }
        }
    }

    override fun replaceOrder(order: AyersOrder): Observable<out TradeResult<AyersPlaceOrder>> {
        // orderNo, price and orderType are unwrapped with !!, and qty is converted with
        // TradeUtils.toInteger. Replacing an order without these throws before the request is
        // sent.
        return fixApi.replaceOrder(
            order.orderNo!!,
            TradeUtils.toInteger(order.qty), order.price!!, order.orderType!!
        ).map {
            return@map IBResult<AyersPlaceOrder>().apply {
                this.code = it.code
                this.message = it.message
                if (it.isSuccess())
                    this.data = AyersPlaceOrder().apply {
                        // orNo takes the caller's order number, which the !! above already
                        // requires to be non-null.
                        this.orNo = order.orderNo ?: it.data?.orderNo?.toString()
                    }
            }
        }
    }

    override fun previewOrder(order: AyersOrder): Observable<out TradeResult<AyersOrder>> {
        // The same fields as placeOrder are sent, without exchange upper-casing and without
        // forceOnlyRTH or timeInForce.
        return fixApi.previewOrder(
            side = order.bsFlag, exchange = order.exchangeCode, symbol = order.productCode,
            localSymbol = order.localSymbol,
            orderType = order.orderType, price = order.price, orderQty = order.qty,
            currency = order.ccy, secType = order.secType, symbolName = order.productName,
            stopPx = PriceFormatter.formatTriggerPrice(order, true)
        ).map {
            return@map IBResult<AyersOrder>().apply {
                this.code = it.code
                this.message = it.message
                // On success the preview is attached to the caller's own order object, which is
                // returned as data. The input is therefore changed in place, while a failure
                // leaves it untouched.
                if (it.isSuccess()) {
                    order.orderPreview = it.data
                    this.data = order
                }
            }
        }
    }

    override fun exchangeCurrencies(param: CurrencyExchangeParam): Observable<out TradeResult<Any>> {
        return fixApi.exchangeCurrencies(param.sectType, param.side, param.orderQty)
    }

    override fun getExchangeCurrenciesHistory(param: ExchangeHistoryParam): Observable<out IBResult<List<AyersOrder>>> {
        // History entries reuse the fix-order conversion, but only when the reply succeeded.
        // Otherwise data stays null.
        return fixApi.getExchangeCurrenciesHistory(param.sectType, param.orderNo, param.pageSize)
            .map {
                val result = IBResult<List<AyersOrder>>().apply {
                    code = it.code
                    message = it.message
                    if (it.isSuccess())
                        this.data = convertFixOrder(it).data
                }
                return@map result
            }
    }

    override fun requestWithdrawal(
        params: CashOutParams,
        code: String,
        token: String
    ): Observable<IBWithDrawResult<Any>> {
        // A missing or empty recordId sends a new withdrawal, and a present one re-submits that
        // record. Both pass the user token, server id, the verification code and token, and the
        // current SecType name.
        return if (params.recordId.isNullOrEmpty()) {
            api.withdrawal(
                params.bankId,
                params.amount,
                params.ccy,
                TradeAccountManager.userHelper.token,
                AccountHelper.getServerId().toString(),
                code,
                token,
                SecType.currentType.name
            )
        } else {
            api.rewithdrawal(
                params.bankId,
                params.amount,
                params.ccy,
                TradeAccountManager.userHelper.token,
                AccountHelper.getServerId().toString(),
                code,
                token,
                params.recordId!!,
                SecType.currentType.name
            )
        }
    }

    override fun cancelWithdrawal(cashIo: AyersCashIo): Observable<IBWithDrawResult<Any>> {
        // The record id is unwrapped with !!, so a record without an id throws before any request.
        return api.cancelWidthdrawal(cashIo.id!!)
    }

    override fun reserveCancel(id: String): Observable<out AyersResult<Any>> {
        return Observable.empty()
    }

    override fun cancelExchange(id: String): Observable<out AyersResult<Any>> {
        return Observable.empty()
    }

    override fun checkAuthCode(code: String, verifyToken: String): Observable<IBResult<String>> {
        // The user token falls back to an empty string when no user is loaded.
        val token = TradeAccountManager.userHelper.user?.token ?: ""
        return api.checkAuthCode(
            "securities",
            token,
            AccountHelper.getServerId().toString(),
            code, verifyToken
        )
    }

    override fun forgetPassword(
        authCode: String,
        newPassword: String,
        confirmNewPassword: String
    ): Observable<IBResult<Any>> {

        // Both copies of the new password are encrypted before sending.
        return api.forgetPassword(
            authCode,
            encryString(newPassword),
            encryString(confirmNewPassword),
            "securities"
        )
    }

    override fun getAccountInfo(sectType: String): Observable<out TradeResult<TotalPortfolio>> {
        // Account rows and positions are fetched in parallel and joined by zip. Positions are
        // keyed by currency and attached to the HKD and USD rows, and the row with ccy "BASE"
        // holds the combined figures. When getSingleCCy reports HKD, the HK row is passed on as
        // singleHk, which switches both cash and available funds to the HK balance.
        return Observable.zip(
            api.getAccountInfo(sectType), api.getPosition(sectType)
        ) { accountResult, positionResult ->
            val hkProducts = positionResult.data?.get(TradeCurrency.HKD.type)
            val usProducts = positionResult.data?.get(TradeCurrency.USD.type)
            val base = accountResult.data?.firstOrNull { it.ccy == "BASE" }
            val hk = accountResult.data?.firstOrNull { it.ccy == TradeCurrency.HKD.type }
            val us = accountResult.data?.firstOrNull { it.ccy == TradeCurrency.USD.type }
            hk?.product = hkProducts
            us?.product = usProducts
            val singleCcy = getSingleCCy(hk, us)
            val singleHk = if (singleCcy == TradeCurrency.HKD) hk else null
            val totalCashVal = calTotalCashVal(singleHk, hk, us, base)
            val s = convertPortfolio(TradeCurrency.USD, us, base, singleHk)
            val h = convertPortfolio(TradeCurrency.HKD, hk, base, singleHk)
            val r = convertPortfolio(TradeCurrency.CNY, null, base, singleHk)
            val cache = LinkedHashMap<String, Portfolio>()
            cache[TradeCurrency.USD.type] = s
            cache[TradeCurrency.HKD.type] = h
            cache[TradeCurrency.CNY.type] = r
            val totalPortfolio = TotalPortfolio(cache)
            totalPortfolio.maintMarginReq = TradeUtils.toDouble(base?.maintMarginReq ?: "")
            totalPortfolio.initMarginReq = TradeUtils.toDouble(base?.initMarginReq ?: "")
            // Both totals receive the same calTotalCashVal figure.
            totalPortfolio.totalAvailFund = totalCashVal
            totalPortfolio.totalCashValue = totalCashVal
            totalPortfolio.singleCcy = singleCcy
            val result = IBResult<TotalPortfolio>()
            // code, message and currentTime come from the account reply only. A failed position
            // reply just leaves the product lists null.
            result.code = accountResult.code
            result.message = accountResult.message
            result.data = totalPortfolio
            result.currentTime = accountResult.currentTime
            return@zip result
        }
    }

    override fun getPosition(sectType: String): Observable<out TradeResult<List<com.mt.trade.base.data.entity.ayers.Product>>> {
        return super.getPosition(sectType)
    }

    override fun getPortfolio(): Observable<out TradeResult<TotalPortfolio>> {
        // Single-request version of getAccountInfo. The reply already groups rows by currency and
        // supplies its own getSingleCcy and calTotalCashVal, and the portfolios are built the same
        // way.
        return api.getAccountInfo().map {
            val result = IBResult<TotalPortfolio>()
            result.code = it.code
            result.message = it.message

            val base: CurPortfolio? = it.data?.accountAssorts?.BASE
            val hk: CurPortfolio? =
                if (TradeCurrency.HKD == it.data?.getSingleCcy()) it.data?.accountAssorts?.HKD else null
            val s = convertPortfolio(TradeCurrency.USD, it.data?.accountAssorts?.USD, base, hk)
            val h = convertPortfolio(TradeCurrency.HKD, it.data?.accountAssorts?.HKD, base, hk)
            val r = convertPortfolio(TradeCurrency.CNY, null, base, hk)
            val cache = LinkedHashMap<String, Portfolio>()
            cache[TradeCurrency.USD.type] = s
            cache[TradeCurrency.HKD.type] = h
            cache[TradeCurrency.CNY.type] = r
            val totalPortfolio = TotalPortfolio(cache)
            totalPortfolio.maintMarginReq = TradeUtils.toDouble(base?.maintMarginReq ?: "")
            totalPortfolio.initMarginReq = TradeUtils.toDouble(base?.initMarginReq ?: "")
            // The total falls back to 0.0 when the reply has no data, and totalCashValue mirrors
            // it.
            totalPortfolio.totalAvailFund = it.data?.calTotalCashVal()?:0.0
            totalPortfolio.totalCashValue = totalPortfolio.totalAvailFund
            totalPortfolio.singleCcy = it.data?.getSingleCcy()
            result.data = totalPortfolio
            return@map result
        }
    }

    override fun fundTrans(transStat: FundTransStat): Observable<IBResult<Any>> {
        // The user token falls back to an empty string, the amount is sent as its toString, and
        // the direction comes from transStat.
        return api.fundsTrans(
            userInfoHelper.user.token ?: "",
            AccountHelper.getServerId().toString(),
            transStat.amount.toString(),
            transStat.ccy.type,
            transStat.getDirection()
        )
    }

    override fun fundTransRec(): Observable<IBResult<List<TransRecord>>> {
        return api.transRecords()
    }

    override fun getExchangeRate(): Observable<IBResult<List<IbExRate>>> {
        return api.getExchangeRate()
    }

    override fun changePassword(oldPwd: String, newPwd: String): Observable<out TradeResult<Any>> {
        return api.changePassword(
            encryString(oldPwd),
            encryString(newPwd),
            userInfoHelper.user.token,
            "securities",
            AccountHelper.getServerId().toString()
        )
    }

    override fun checkTradeDate(
        exchange: String,
        orderType: String
    ): Observable<IBResult<Any>> {
        return api.checkTradeDate(exchange, orderType)
    }

    override fun resetPwd(idCode: String): Observable<out TradeResult<Any>> {
        // The stored phone number and the ID code are both encrypted before sending.
        return api.resetPwd(
            userInfoHelper.token,
            AccountHelper.getServerId().toString(), "securities",
            encryString(userInfoHelper.user.phone),
            encryString(idCode)
        )
    }

    /**
     * Builds one currency's view. curRate is usdhkd for HKD, usdcny for CNY and 1.0 otherwise,
     * with each rate falling back to 1.0. Margins, realized PnL and risk level always come from
     * the base row scaled by curRate; for example, an initMarginReq of 100 with usdhkd 7.8 becomes
     * 780 in the HKD view.
     */
    private fun convertPortfolio(
        currency: TradeCurrency,
        portfolio: CurPortfolio?,
        base: CurPortfolio?,
        hk: CurPortfolio?
    ): Portfolio {
        val p = Portfolio()
        val rate = getCCyExChange().usdhkd?.toDouble() ?: 1.0
        val cnyRate = getCCyExChange().usdcny?.toDouble() ?: 1.0
        val hkcnyRate = getCCyExChange().hkdcny?.toDouble() ?: 1.0
        val curRate = when (currency) {
            TradeCurrency.HKD -> rate
            TradeCurrency.CNY -> cnyRate
            else -> 1.0
        }
        val usable: Double
        val buyPwr: Double
        // Single-HKD accounts take available funds and buying power from the HK cash balance: HKD
        // as is, CNY × hkdcny, USD ÷ usdhkd. With 7800 and usdhkd 7.8 the USD view shows 1000.
        // Otherwise the base availableFunds and buyingPower are scaled by curRate.
        if (hk?.ccy == TradeCurrency.HKD.type) {
            val balance = TradeUtils.toDouble(hk?.totalCashBalance ?: "")
            when (currency) {
                TradeCurrency.HKD -> {
                    usable = balance
                    buyPwr = usable
                }
                TradeCurrency.CNY -> {
                    usable = balance * hkcnyRate
                    buyPwr = usable
                }
                TradeCurrency.USD -> {
                    usable = balance / rate
                    buyPwr = usable
                }
                else -> {
                    usable = 0.0
                    buyPwr = usable
                }
            }
        } else {
            usable = TradeUtils.toDouble(base?.availableFunds ?: "") * curRate
            buyPwr = TradeUtils.toDouble(base?.buyingPower ?: "") * curRate
        }
        val maintMarginReq = TradeUtils.toDouble(base?.maintMarginReq ?: "") * curRate
        val initMarginReq = TradeUtils.toDouble(base?.initMarginReq ?: "") * curRate
        val realizedPnL = TradeUtils.toDouble(base?.realizedPnL ?: "") * curRate
        val unrealizedPnL = TradeUtils.toDouble(base?.unrealizedPnL ?: "") * curRate
        val totalCashValue = TradeUtils.toDouble(base?.totalCashValue ?: "") * curRate
        val totalCashBalance = TradeUtils.toDouble(base?.totalCashBalance ?: "") * curRate
        val riskLevel = base?.riskLevel ?: 0
        p.currency = currency
        p.availableFunds = usable.toString()
        p.buyPwr = buyPwr.toString()
        p.maintMarginReq = maintMarginReq.toString()
        p.initMarginReq = initMarginReq.toString()
        p.realizedPnL = realizedPnL.toString()
        p.riskLevel = riskLevel
        // Without a currency row, as always for CNY, the product list is empty and the
        // per-currency cash fields are left unset.
        if (portfolio == null) {
            p.product = emptyList()
        } else {
            p.totalCcyCash = TradeUtils.toDouble(portfolio?.totalCashBalance ?: "").toString()
            p.cashWithdraw = p.totalCcyCash
            convertProduct(portfolio, p)
        }
        return p
    }

    /**
     * With no HKD-only portfolio as hk, the base totalCashValue is used. Otherwise the HK
     * totalCashBalance is divided by usdhkd, so 15600 at 7.8 gives 2000. getAccountInfo passes
     * singleHk as hk and the raw HK row as hkAfterConvert.
     */
    fun calTotalCashVal(
        hk: CurPortfolio?,
        hkAfterConvert: CurPortfolio?,
        usAfterConvert: CurPortfolio?,
        baseTo: CurPortfolio?
    ): Double {
        val cny: Double
        if (hk?.ccy != TradeCurrency.HKD.type) {
            cny = TradeUtils.toDouble(baseTo?.totalCashValue ?: "")
        } else {
            val rate = getCCyExChange().usdhkd?.toDouble() ?: 1.0
            cny = TradeUtils.toDouble(hkAfterConvert?.totalCashBalance ?: "") / rate
        }
        return cny
    }

    /**
     * Returns null unless both rows exist. USD is returned when the HK side has zero cash (0.0 by
     * default) and no products, and that check runs first, so two empty sides give USD. HKD is
     * returned only when the other side is empty and the HK side is not.
     */
    private fun getSingleCCy(hk: CurPortfolio?, usOrCny: CurPortfolio?): TradeCurrency? {
        var ccy: TradeCurrency? = null
        if (hk != null && usOrCny != null) {
            if (TradeUtils.toDoubleOrDefault(hk?.totalCashBalance, 0.0) == 0.0 && hk?.product.isNullOrEmpty())
                return TradeCurrency.USD
            if (TradeUtils.toDoubleOrDefault(usOrCny?.totalCashBalance, 0.0) == 0.0 && usOrCny?.product.isNullOrEmpty())
                ccy = TradeCurrency.HKD
        }
        return ccy
    }

    private fun convertProduct(
        portfolio: CurPortfolio,
        p: Portfolio
    ) {
        // Products whose secType is not a known SecType name are dropped before mapping.
        p.product = portfolio.product?.let { filterProduct ->
            filterProduct.filter {
                return@filter SecType.valueOfName(it.secType ?: "") != null
            }.map {
                val pp = HoldProduct()
                pp.productName = it.productName
                pp.code = it.productCode
                pp.localSymbol = it.localSymbol
                pp.multiplier = it.multiplier
                pp.originExchangeCode = it.exchangeCode
                // The exchange code "CORPACT", matched case-sensitively, is shown as the HKSE
                // market; every other code is used as the market directly.
                pp.market = if ("CORPACT".equals(it.exchangeCode, false)) "HKSE" else it.exchangeCode
                pp.secType = SecType.valueOf(it.secType?:"")
                pp.exchange = StockMarketUtils.toMarketCode(pp.market)
                pp.avgCost = it.avgCost
                // The quantity is cut at the first '.', so "100.0" becomes 100. A blank value
                // gives 0.
                pp.qty = if (TextUtils.isEmpty(it.qty)) 0L else {
                    val index = it.qty!!.indexOf(".")
                    if (index > 0) it.qty!!.substring(0,index).toLong() else it.qty!!.toLong()
                }
                if (pp.supportTrade()) {
                    val stk = Stock()
                    stk.name = it.productName
                    stk.market = it.exchangeCode
                    stk.exchange = pp.exchange
                    // Futures use localSymbol as the quote symbol when it is present; everything
                    // else uses productCode.
                    stk.symbol = if (TradeUtils.isFuturesSymbol(stk.exchange, it.productCode)) {
                        if (!it.localSymbol.isNullOrEmpty())
                            it.localSymbol
                        else it.productCode
                    } else it.productCode
                    pp.stock = QuoteManager.getInstance().getCachedStock(stk)
                    val decimalDigits = stk.decimalDigits
                    // The average cost is rounded HALF_UP to the stock's decimal digits, so
                    // 12.3456 with 2 digits becomes 12.35. For futures exchanges the result is
                    // then multiplied by priceUnit.
                    val avgCostOriginalValue =
                        BigDecimal.valueOf(TradeUtils.toDouble(pp.avgCost)).setScale(decimalDigits, RoundingMode.HALF_UP).toDouble()
                    pp.avgCostVal = if (pp.stock!!.isFuExchange) {
                        pp.priceUnit * avgCostOriginalValue
                    } else avgCostOriginalValue

                    pp.secType = TradeUtils.getSecType(stk)
                    // A missing currency defaults to HKD, in both the tradable and non-tradable
                    // branches.
                    pp.ccy = TradeCurrency.valueOf(it.ccy ?: "HKD")
                    // The quote's name replaces the position's product name only when the quote
                    // has a non-empty one.
                    if (!TextUtils.isEmpty(pp.stock!!.name)) {
                        pp.productName = pp.stock!!.name
                    }
                } else {
                    pp.ccy = TradeCurrency.valueOf(it.ccy ?: "HKD")
                }
                return@map pp
            }
        }
    }
}
