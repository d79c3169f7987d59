/*
 * Fetches two IPO data sets, the offers open for subscription and the user's IPO history, from the
 * repository of the IPO trade account. Each fetch builds a CallbackHolder with success and error
 * handlers and wraps it in a small TradeSubscriber that forwards emissions to those handlers. It
 * then applies the holder's thread options and registers the subscription with the lifecycle owner
 * when there is one. Results are posted to the MutableLiveData fields, and failures set the
 * matching LiveEvent to true.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.sina.ggt.httpprovider.data.EStaggingResult
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EstaggingViewModel : LifecycleViewModel() {
    /**
     * Set to true when the offers request fails; nothing here ever sets it back to false.
     */
    val subscribeLoading = LiveEvent<Boolean>()
    val historyLoading = LiveEvent<Boolean>()
    var ipoHistoryResult = MutableLiveData<AyersResult<IpoHistoryResult>>()
    var subscribeResult = MutableLiveData<TradeResult<List<EStaggingResult>>>()

    fun checkIpoSubscribable() {
        val ipoAccount = TradeAccountType.ipoAccount()
        val observable = TradeAccountManager.getComponent(ipoAccount)
                .getRepository()
                .ipoCanSubScribe()
        // Copied into a local so the null check below smart-casts; when it is null the request
        // still runs but is not registered with SubscriptionManager.
        val owner = owner
        val callback = CallbackHolder<TradeResult<List<EStaggingResult>>>()
        callback.success {
            // Responses with null data are dropped, so observers of subscribeResult keep whatever
            // value they last saw.
            if (it.data != null) {
                subscribeResult.postValue(it)
            }
        }
        callback.error {
            subscribeLoading.value = true
        }
        // both schedulers are applied in turn, each to the result of the previous step
        var scheduled = observable
        if (callback.subscribeOnIo)
            scheduled = observable.subscribeOn(Schedulers.io())
        if (callback.observeOnMain)
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        val subscribe = scheduled.subscribe(SubscribeObserver(callback))
        if (owner != null) {
            // The fixed key separates this request from the history request, which uses its own
            // key.
            SubscriptionManager.subscribe(owner, subscribe, "EbuySubScribe")
        }
    }

    fun loadIpoHistory() {
        val ipoAccount = TradeAccountType.ipoAccount()
        val observable = TradeAccountManager.getComponent(ipoAccount)
                .getRepository()
                .ipoHistory()
        val owner = owner
        val callback = CallbackHolder<AyersResult<IpoHistoryResult>>()
        callback.success {
            // Only responses reporting success are posted; a delivered failure neither updates
            // ipoHistoryResult nor sets historyLoading.
            if (it.isSuccess()) {
                ipoHistoryResult.postValue(it)
            }
        }
        callback.error {
            historyLoading.value = true
        }
        // both schedulers are applied in turn, each to the result of the previous step
        var scheduled = observable
        if (callback.subscribeOnIo)
            scheduled = observable.subscribeOn(Schedulers.io())
        if (callback.observeOnMain)
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        val subscribe = scheduled.subscribe(HistoryObserver(callback))
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscribe, "EbuyIpoHistory")
        }
    }

    /**
     * Errors pass through the base class handling first and then reach the error handler; each
     * emission is cast to the offers result type and passed to the success handler.
     */
    class SubscribeObserver(private val callback: CallbackHolder<TradeResult<List<EStaggingResult>>>) : TradeSubscriber<Any?>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            callback.onError?.invoke(exp)
        }

        override fun onNext(t: Any?) {
            callback.onSuccess?.invoke(t as TradeResult<List<EStaggingResult>>)
        }
    }

    /**
     * Same shape as SubscribeObserver, but it casts emissions to the IPO history result type.
     */
    class HistoryObserver(private val callback: CallbackHolder<AyersResult<IpoHistoryResult>>) : TradeSubscriber<Any?>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            callback.onError?.invoke(exp)
        }

        override fun onNext(t: Any?) {
            callback.onSuccess?.invoke(t as AyersResult<IpoHistoryResult>)
        }
    }
}
