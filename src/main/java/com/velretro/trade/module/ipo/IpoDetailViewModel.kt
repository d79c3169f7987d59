/*
 * Loads one IPO subscription record and its IPO details for a detail screen, and publishes them
 * through LiveData. queryIpoHistory is the entry point. A valid record goes straight to
 * handleIpoApply; otherwise the account's IPO history is fetched and the first entry with the same
 * ipoId is used. handleIpoApply stores the record in ipoApply, which loadIpoDetail, cancelIpo and
 * reloadIpoApply all read. A detail response fills ipoLiveData and, through buildTimeline,
 * widgetLiveData, while every request is routed through subscribeWithCallbacks.
 */
package com.velretro.trade.module.ipo

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.service.ipo.IpoManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.stock.StockCache.HolderListener
import com.mt.trade.base.stock.StockCache
import com.mt.trade.base.stock.StockCache.StockHolder2
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.velretro.trade.support.widget.SegmentProgressData
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

class IpoDetailViewModel : LifecycleViewModel() {

    val ipoLiveData = MutableLiveData<Ipo>()
    val ipoApplyLiveData = MutableLiveData<IpoApply>()
    val widgetLiveData = MutableLiveData<SegmentProgressData>()
    /**
     * Set to true only after a cancel response reports success; failures show a toast instead.
     */
    val cancelResult = SingleLiveData<Boolean>()
    /**
     * Set to 3 when a history query starts, 1 after any detail response and 2 on a request error
     * or when no matching record is found.
     */
    val statusLiveData = MutableLiveData<Int>()

    /**
     * Assigned only in handleIpoApply; reading it earlier throws
     * UninitializedPropertyAccessException, so queryIpoHistory must run before the other public
     * methods.
     */
    lateinit var ipoApply: IpoApply

    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private val monthDayFormat = SimpleDateFormat("MM-dd")
    private val monthDayTimeFormat = SimpleDateFormat("MM-dd HH:mm")
    private val dateTimeMinuteFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Parses dateStr and pairs the Date with a display label; an empty or unparseable string gives
     * a null date and the label "- -". lastDate is the previous stage's date and decides whether
     * the year is shown.
     */
    private fun parseTimeLabel(
        format: SimpleDateFormat,
        dateStr: String?,
        lastDate: Date?,
        hasTime: Boolean = false
    ): Pair<Date?, String> {
        val date = if (TextUtils.isEmpty(dateStr)) {
            null
        } else {
            runCatching { format.parse(dateStr) }.getOrNull()
        }
        if (date == null) return date to "- -"

        // The year is printed only when it differs from the previous stage. For example, if the
        // close time falls in a later year than the start time, close gets yyyy-MM-dd HH:mm
        // instead of MM-dd HH:mm. A null lastDate, meaning the first stage or a failed parse
        // before it, always gives the short form.
        return if (lastDate != null && !DateUtils2.isSameYear(lastDate.time, date.time)) {
            if (hasTime) {
                date to dateTimeMinuteFormat.format(date)
            } else {
                date to dateFormat.format(date)
            }
        } else {
            if (hasTime) {
                date to monthDayTimeFormat.format(date)
            } else {
                date to monthDayFormat.format(date)
            }
        }
    }

    /**
     * Each stage passes the previous stage's parsed date as lastDate, so the calls must stay in
     * timeline order.
     */
    private fun buildTimeline(ipo: Ipo) {
        val start = parseTimeLabel(dateTimeFormat, ipo.startTime, null)
        val close = parseTimeLabel(dateTimeFormat, ipo.closeTime, start.first, true)
        val allot = parseTimeLabel(dateFormat, ipo.allotDate, close.first)
        val listing = parseTimeLabel(dateFormat, ipo.listingDate, allot.first)
        val today = Date()
        var progress = 0f

        val startTime = start.first
        val endTime = close.first
        val allotTime = allot.first
        val listingTime = listing.first

        // Checks run from the latest stage back, so the first stage already passed wins. For
        // example, if today is the allot day, progress is 2; from the next day until listing it is
        // 2.3. Allot and listing dates parse to midnight, so progress reaches 3 on the listing day
        // itself.
        if (listingTime != null && today.after(listingTime)) {
            progress = 3f
        } else if (allotTime != null && today.after(allotTime)) {
            progress = if (DateUtils2.isSameDay(today.time, allotTime.time)) {
                //公布中签当天: =
                2f
            } else {
                //公布中签日: <= x < 上市日
                2.3f
            }
        } else if (endTime != null && today.after(endTime)) {
            progress = if (DateUtils2.isSameDay(today.time, endTime.time)) {
                //认购截止当天: =
                1f
            } else {
                //认购截止日: <= x < 公布中签日
                1.3f
            }
        } else if (startTime != null && today.after(startTime)) {
            // Progress also stays 0 when today is before the start time, because no branch
            // matches.
            progress = if (DateUtils2.isSameDay(startTime.time, today.time)) {
                //开始认购当天: =
                0f
            } else {
                //开始认购日: <= x < 认购截止日
                0.3f
            }
        }

        // Labels are paired with the four stages in the same order as the parsed dates.
        widgetLiveData.value = SegmentProgressData(
            progress, listOf(
                "开始认购" to start.second,
                "认购截止" to close.second,
                "公布中签" to allot.second,
                "上市" to listing.second
            )
        )
    }

    /**
     * Returns whether the record is valid. Only a valid record is registered with StockCache,
     * published and used to load the details.
     */
    private fun handleIpoApply(record: IpoApply): Boolean {
        ipoApply = record
        if (record.isValid()) {
            StockCache.updateHolder(record, object : HolderListener {
                override fun onHolder(holder: StockHolder2) {
                    // Later holder updates are delivered with postValue, while the initial record
                    // below is set synchronously.
                    ipoApplyLiveData.postValue(holder as IpoApply)
                }
            })
            ipoApplyLiveData.value = record
            loadIpoDetail()
        }
        return record.isValid()
    }

    // Applies the holder's scheduler flags, subscribes, and binds the subscription to the owner under the tag.
    private fun <T> subscribeWithCallbacks(
        observable: Observable<T>,
        owner: LifecycleOwner?,
        callbacks: CallbackHolder<T>,
        tag: String
    ) {
        var scheduled = if (callbacks.subscribeOnIo) observable.subscribeOn(Schedulers.io()) else observable
        if (callbacks.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(object : TradeSubscriber<T>() {
            // Runs the base error handling first, then the optional onError callback.
            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                callbacks.onError?.invoke(exp)
            }

            override fun onNext(t: T) {
                callbacks.onSuccess?.invoke(t)
            }
        })
        // Without an owner, the subscription is not bound to any lifecycle.
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscription, tag)
        }
    }

    /**
     * Cancels the stored ipoApply. No error callback is set, so request errors reach only
     * TradeSubscriber's own handling.
     */
    fun cancelIpo() {
        val observable = IpoManager.cancelIpo(ipoApply)
        val owner = owner
        val callbacks = CallbackHolder<AyersResult<Any>>()
        callbacks.success { data ->
            if (data.isSuccess()) {
                cancelResult.value = true
                PriceFormatter.showToast("撤销成功")
            } else {
                val msg = data.message
                if (!msg.isNullOrEmpty()) {
                    PriceFormatter.showToast(msg)
                }
            }
        }
        subscribeWithCallbacks(observable, owner, callbacks, "ipoCancel")
    }


    /**
     * If the matched history entry is itself invalid, handleIpoApply does nothing and
     * statusLiveData stays 3.
     */
    fun queryIpoHistory(record: IpoApply) {
        statusLiveData.value = 3
        if (handleIpoApply(record))
            return
        val observable = TradeAccountManager.getRepositoryOrInit().getRepository()
            .ipoHistory()
        val owner = owner
        val callbacks = CallbackHolder<AyersResult<IpoHistoryResult>>()
        callbacks.success { data ->
            val list =
                if (data.isSuccess()) data.data?.applications?.filterNotNull()?.filter { it.ipoId == record.ipoId }
                else null
            // Only the first application with the same ipoId is used; an unsuccessful response or
            // no match sets status 2.
            if (!list.isNullOrEmpty()) {
                handleIpoApply(list[0])
            } else {
                statusLiveData.value = 2
            }
        }
        callbacks.error {
            statusLiveData.value = 2
        }
        subscribeWithCallbacks(observable, owner, callbacks, "ipoHistory")
    }

    fun loadIpoDetail() {
        val ipoId = ipoApply.ipoId
        // Returns without a request or a status change when there is no ipoId.
        if (ipoId.isNullOrEmpty()) return
        val repository = TradeAccountManager.getRepositoryOrInit().getRepository()
        val observable = repository
            .ipoDetail(ipoApply.ipoId, "", "")
        val owner = owner
        val callbacks = CallbackHolder<AyersResult<Ipo>>()
        callbacks.success { data ->
            if (data.isSuccess()) {
                ipoLiveData.value = data.data
                data.data?.run { buildTimeline(this) }
            }
            // Status becomes 1 even when the response is not a success and nothing was published.
            statusLiveData.value = 1
        }
        callbacks.error {
            statusLiveData.value = 2
        }
        subscribeWithCallbacks(observable, owner, callbacks, "ipoDetail")
    }

    /**
     * Re-runs the query with the current record; a valid record skips the history request and
     * reloads the details directly.
     */
    fun reloadIpoApply() {
        queryIpoHistory(ipoApply)
    }
}
