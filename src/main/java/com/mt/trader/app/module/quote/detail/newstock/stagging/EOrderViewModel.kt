/*
 * Loads IPO appointment data through the repository of the IPO trade account and publishes the
 * results to the screen through LiveData and LiveEvent fields. queryAppointState picks its data
 * source by whether an IPO account exists. When one exists, the appointment list is merged with
 * the appointment history before it is posted to appointResult. loadAppointHistory posts the
 * history on its own, and cancelReserve reports its outcome through toastMessage and
 * cancelSuccess. Every request is bound to the view model's owner through asSubscriber.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.asSubscriber
import com.mt.trader.app.module.me.UserManager
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.data.EStaggingResult
import rx.Observable
import rx.schedulers.Schedulers

class EOrderViewModel : LifecycleViewModel() {

    /**
     * Set only in the error branch of queryAppointState, and always to true.
     */
    val canAppoint = LiveEvent<Boolean>()
    var appointResult = MutableLiveData<TradeResult<List<EStaggingResult>>>()
    var historyResult = MutableLiveData<TradeResult<List<EStaggingResult>>>()
    val cancelSuccess = LiveEvent<Boolean>()
    val toastMessage = LiveEvent<String>()

    fun loadAppointHistory() {
        TradeAccountManager.getComponent(TradeAccountType.ipoAccount())
            .getRepository()
            .ipoAppointHistory()
            .asSubscriber<TradeResult<List<EStaggingResult>>>(owner)
            .onSuccess {
                // A null or empty list posts nothing, so observers keep whatever value they last
                // received.
                if (it.data != null && it.data?.isNotEmpty()!!) {
                    historyResult.postValue(it)
                }
            }.onError { }
            .subscribe("EOrderViewModel2")
    }

    fun queryAppointState() {
        // With an account, the appointment query and the history query each run on the io
        // scheduler, so the two requests proceed concurrently.
        val source =
            if (TradeAccountManager.hasAccount(TradeAccountType.ipoAccount())) {
                //订单 + 打新服务列表合并查询
                val canAppoint = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository()
                    .ipoCanAppointment(UserManager.getInstance().token, AccountHelper.getServerId().toString())
                    .subscribeOn(Schedulers.io())

                val data = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository()
                    .ipoAppointHistory()
                    .subscribeOn(Schedulers.io())

                // zip emits once, after both sources have emitted. An error from either source
                // fails the whole stream and reaches onError below.
                Observable.zip(canAppoint, data) { appoint: TradeResult<List<EStaggingResult>>, record: TradeResult<List<EStaggingResult>> ->
                    val appointResult = appoint.data
                    val recordResult = record.data
                    if (appoint.isSuccess() && appointResult != null && appointResult.isNotEmpty()) {
                        if (record.isSuccess() && recordResult != null && recordResult.isNotEmpty()) {
                            // Nested scan: each appointment item takes status and id from every
                            // history record with an equal recordId. If two records share recordId
                            // "A", the item keeps the later record's values.
                            for (appointItem in appointResult) {
                                for (recordItem in recordResult.filterNotNull()) {
                                    if (appointItem.recordId == recordItem.recordId) {
                                        appointItem.status = recordItem.status
                                        appointItem.id = recordItem.id
                                    }
                                }
                            }
                        }
                    }
                    // The appointment result is returned even when it failed or is empty; the
                    // merge only changes its items in place.
                    appoint
                }
            } else {
                // Without an account, the appointment list is posted unmerged.
                TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository()
                    .ipoCanAppointment(UserManager.getInstance().token, AccountHelper.getServerId().toString())
        }
        
        source.asSubscriber<TradeResult<List<EStaggingResult>>>(owner)
            .onSuccess {
                appointResult.postValue(it)
            }.onError {
                canAppoint.value = true
            }.subscribe("EOrderViewModel")
    }

    fun cancelReserve(id: String) {
        TradeAccountManager.getComponent(TradeAccountType.ipoAccount())
            .getRepository()
            .reserveCancel(id)
            .asSubscriber<AyersResult<Any>>(owner)
            .onSuccess {
                if (it.isSuccess()) {
                    // On success the toast is set first, then cancelSuccess, so observers see both
                    // events.
                    toastMessage.value = "已取消"
                    cancelSuccess.value = true
                } else {
                    toastMessage.value = it.message!!
                }
            }.onError {
                toastMessage.value = "取消预约失败"
            }.subscribe("reserveCancel")
    }
}
