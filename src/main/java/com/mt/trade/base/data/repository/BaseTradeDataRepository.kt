/*
 * Gives trade repositories a shared base. It holds the user helper, a Gson instance and a LiveData
 * of the trade account, and it gives a default body for each TradeDataRepository call shown here,
 * so a subclass overrides only the calls its broker supports. Each default that returns an
 * Observable emits nothing and completes at once. The two suspend protocol calls return a new
 * empty TradeResult. Observers of tradeAccLiveData see a new account only after notifyAccount
 * pushes the result of getTradeAccount() into it. The AES helpers and date formatters are
 * utilities for subclasses.
 */
package com.mt.trade.base.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.mt.trade.base.data.entity.DailyBill
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.IBWithDrawResult
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.IpoReleasedInfo
import com.mt.trade.base.data.entity.IpoReserveInfo
import com.mt.trade.base.data.entity.MonthlyBill
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.WithdrawalRule
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.IpoAppResult
import com.mt.trade.base.data.entity.ayers.Product
import com.soltetec.userprovider.UserInfoHelper
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.httpprovider.data.HKIPOWinResult
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.utils.AesUtil
import rx.Observable
import java.text.SimpleDateFormat

/**
 * 交易业务处理
 */
abstract class BaseTradeDataRepository(val context: Context) : TradeDataRepository {

    /**
     * Lazy, so UserInfoHelper.getInstance runs on first access and not when the repository is
     * built.
     */
    val userInfoHelper by lazy { UserInfoHelper.getInstance(context) }

    val gson =
        GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    /**
     * getTradeLiveData returns this same instance, so any holder can both observe it and set its
     * value.
     */
    val tradeAccLiveData = MutableLiveData<TradeAccount>()

    override fun getTradeLiveData(): MutableLiveData<TradeAccount> {
        return tradeAccLiveData
    }

    override fun getAccountInfo(sectType: String): Observable<out TradeResult<TotalPortfolio>> {
        // Observable.empty() sends onCompleted with no onNext, so a subscriber's success callback
        // never runs unless a subclass overrides this.
        return Observable.empty()
    }

    var listener: TradeDataRepository.TradeDataListener? = null

    override fun getPosition(sectType: String): Observable<out TradeResult<List<Product>>> {
        return Observable.empty()
    }

    override fun getSearchTokenByUserToken(): Observable<out TradeResult<String>> {
        return Observable.empty()
    }

    override fun getHKIpoWin(): Observable<Result<HKIPOWinResult>> {
        return Observable.empty()
    }

    override fun ipoCanSubScribe(): Observable<out TradeResult<List<EStaggingResult>>> {
        return Observable.empty()
    }

    override fun ipoAppointHistory(): Observable<out TradeResult<List<EStaggingResult>>> {
        return Observable.empty()
    }

    override fun updateHKIpoWin(list: JsonObject): Observable<Result<Any>> {
        return Observable.empty()
    }

    override fun ipoCanAppointment(
        userToken: String,
        serverId: String
    ): Observable<out TradeResult<List<EStaggingResult>>> {
        return Observable.empty()
    }

    override fun ipoAppointment(
        recordId: String,
        reservationAmount: String
    ): Observable<out TradeResult<Any>> {
        return Observable.empty()
    }

    override suspend fun traceProtocol(): TradeResult<Any>? {
        // Returns a new TradeResult rather than null, although the return type allows null.
        return TradeResult()
    }

    override suspend fun getProtocolInfo(protocolType: String, protocolId: String): TradeResult<out Any>? {
        return TradeResult()
    }

    override fun notifyAccount() {
        // LiveData.setValue must be called on the main thread, so callers on other threads must
        // switch to it first.
        tradeAccLiveData.value = getTradeAccount()
    }

    /**
     * 解密
     */
    protected fun decryString(content: String): String {
        // Any Throwable from decryption yields "", so a caller cannot tell a failed decrypt from
        // an empty plaintext.
        return try {
            AesUtil.decrpyt(content, AesUtil.TRADE_SYS)
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * 加密
     */
    @SuppressLint("DefaultLocale")
    protected fun encryString(content: String): String {
        // toLowerCase applies to the whole try expression, so both the ciphertext and the ""
        // fallback are lowercased, for example "A1F0" becomes "a1f0". It uses the default locale,
        // which is why the DefaultLocale lint is suppressed.
        return try {
            AesUtil.encryptToString(content, AesUtil.TRADE_SYS)
        } catch (e: Throwable) {
            ""
        }.toLowerCase()
    }

    override fun getTradeTime(): Long {
        // The default is the device clock. Subclasses can return a server-based time instead.
        return System.currentTimeMillis()
    }

    /**
     * These formatters use the device's default locale and time zone. formatCashIoDate picks
     * between the first two.
     */
    val todayFormat = SimpleDateFormat("HH:mm")
    val dateFormat = SimpleDateFormat("MM-dd HH:mm")
    val fullFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun formatCashIoDate(time: Long): String {
        // DateUtils.isToday checks against the device's current day. A time from today at 09:05
        // gives "09:05", and a time on 3 March at 14:30 gives "03-03 14:30".
        return if (DateUtils.isToday(time)) {
            todayFormat.format(time)
        } else {
            dateFormat.format(time)
        }
    }

    override fun loadTradeTime(): Observable<out TradeResult<Any>> {
        return Observable.empty()
    }


    override fun getCommissionOrders(pro: HoldProduct): Observable<out TradeResult<List<AyersOrder>>> {
        return Observable.empty()
    }


    override fun ipoCancel(ipoApply: IpoApply): Observable<AyersResult<Any>> {
        return Observable.empty()
    }

    override fun ipoPlace(ipoApply: IpoApply): Observable<AyersResult<IpoAppResult>> {
        return Observable.empty()
    }

    override fun ipoMaster(queryTime: String): Observable<AyersResult<IpoListResult>> {
        return Observable.empty()
    }

    override fun ipoReleasedByProdExCode(
        productCode: String,
        exchangeCode: String
    ): Observable<AyersResult<IpoReleasedInfo>> {
        return Observable.empty()
    }

    override fun ipoDetail(
        ipoId: String?,
        productCode: String?,
        exchangeCode: String?
    ): Observable<AyersResult<Ipo>> {
        return Observable.empty()
    }


    override fun ipoReserveInfo(
        productCode: String,
        exchangeCode: String
    ): Observable<AyersResult<IpoReserveInfo>> {
        return Observable.empty()
    }

    override fun ipoHistory(page: Int?, time: String?): Observable<AyersResult<IpoHistoryResult>> {
        return Observable.empty()
    }

    override fun ipoQueueResult(
        ipoId: String,
        ipoApplyId: String?,
        productCode: String?
    ): Observable<AyersResult<IpoAppResult>> {
        return Observable.empty()
    }

    override fun withdrawalRule(): Observable<IBWithDrawResult<List<WithdrawalRule>>> =
        Observable.empty()

    /**
     * The paging defaults ignore page and pageSize and complete empty.
     */
    override fun getDailyBillList(page: Int, pageSize: Int): Observable<AyersResult<List<DailyBill>>> =
        Observable.empty()

    override fun getDailyBillMonthList(page: Int): Observable<AyersResult<List<DailyBill>>> =
        Observable.empty()

    override fun getMonthlyBillList(page: Int, pageSize: Int): Observable<AyersResult<List<MonthlyBill>>> =
        Observable.empty()
}
