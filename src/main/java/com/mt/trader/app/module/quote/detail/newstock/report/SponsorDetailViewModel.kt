/*
 * Loads two server results for a sponsor screen, a broker ranking detail and a sorted, paged
 * history, and publishes each through its own LiveData. Both loaders follow the same path: build
 * the request from HttpApiFactory, fill a CallbackHolder, add schedulers only when the holder's
 * flags ask for them, and subscribe with a TradeSubscriber subclass. That subclass hands each
 * emitted value to onSuccess and each TradeResultException to onError. Successful results with
 * null data are posted as null. Errors do not post to LiveData; they only set a loading event.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.SponsorDetailResult
import com.sina.ggt.httpprovider.data.SponsorHistoryResult
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SponsorDetailViewModel : LifecycleViewModel() {
    companion object {
        /**
         * Sends each emitted value to onSuccess, and sends the exception to onError after the base
         * class has handled it; a callback left null is skipped through ?.invoke.
         */
        class DetailObserver<T>(private val callbacks: CallbackHolder<T>) : TradeSubscriber<T>() {
            override fun onNext(t: T) {
                callbacks.onSuccess?.invoke(t)
            }

            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                callbacks.onError?.invoke(exp)
            }
        }

        /**
         * Works the same way as DetailObserver, as the subscriber for history requests.
         */
        class HistoryObserver<T>(private val callbacks: CallbackHolder<T>) : TradeSubscriber<T>() {
            override fun onNext(t: T) {
                callbacks.onSuccess?.invoke(t)
            }

            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                callbacks.onError?.invoke(exp)
            }
        }
    }

    /**
     * These backing fields are what the public getters return, so callers get the same mutable
     * instance and can post to it as well as observe it.
     */
    private val sponsorDetailLiveData = MutableLiveData<Result<SponsorDetailResult>>()
    private val sponsorHistoryLiveData = MutableLiveData<Result<SponsorHistoryResult>>()

    /**
     * Each loading event is set to true only from its error callback; nothing in this class sets
     * it back to false.
     */
    val detailLoading = LiveEvent<Boolean>()
    val historyLoading = LiveEvent<Boolean>()
    val sponsorDetail: MutableLiveData<Result<SponsorDetailResult>>
        get() = sponsorDetailLiveData
    val sponsorHistory: MutableLiveData<Result<SponsorHistoryResult>>
        get() = sponsorHistoryLiveData

    /**
     * brokercode is passed to the API unchanged, so it may be null.
     */
    fun loadSponsorDetail(brokercode: String?) {
        val req = HttpApiFactory.getStockMarketApi().getTradStockbrokerRanking(brokercode)
        val callbacks = CallbackHolder<Result<SponsorDetailResult>>()
        callbacks.onError = {
            detailLoading.value = true
        }
        callbacks.onSuccess = {
            val result = it
            if (result.data != null) {
                sponsorDetailLiveData.postValue(result)
            } else {
                sponsorDetailLiveData.postValue(null)
            }
        }
        var observable = req
        // Each scheduler is added only if its CallbackHolder flag is true; if neither flag is set,
        // this method adds no thread switching.
        if (callbacks.isHandled) {
            observable = observable.subscribeOn(Schedulers.io())
        }
        if (callbacks.isEnabled) {
            // main-thread delivery is built on the observable so far
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        // Calling subscribe starts the request at once; the observer then routes the outcome into
        // the callbacks set above.
        val subscription = observable.subscribe(DetailObserver(callbacks))
        // When owner is null, the subscription is not handed to SubscriptionManager.
        owner?.let {
            SubscriptionManager.subscribe(it, subscription, "sponsorDetail")
        }
    }

    fun loadSponsorHistory(rankSortConfig: RankSortConfig, code: String?) {
        // The sort order maps to a string: DES becomes "0", and any other order, such as
        // ascending, becomes "1".
        val type = if (rankSortConfig.sortType == SortOrder.DES) {
            "0"
        } else {
            "1"
        }
        // Paging comes directly from the config: pageSize items from page rank.
        val req = HttpApiFactory.getStockMarketApi().getTradStockbrokerHistory(
            code,
            rankSortConfig.sortKey,
            type,
            rankSortConfig.pageSize,
            rankSortConfig.rank
        )
        val callbacks = CallbackHolder<Result<SponsorHistoryResult>>()
        // An error is shown only through historyLoading; sponsorHistory keeps its last value.
        callbacks.onError = {
            historyLoading.value = true
        }
        callbacks.onSuccess = {
            val historyResult = it
            if (historyResult.data != null) {
                sponsorHistoryLiveData.postValue(historyResult)
            } else {
                sponsorHistoryLiveData.postValue(null)
            }
        }
        var observable = req
        if (callbacks.isHandled) {
            observable = observable.subscribeOn(Schedulers.io())
        }
        if (callbacks.isEnabled) {
            // main-thread delivery is built on the observable so far
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        // This subscription is registered under the tag "sponsorHistory", separate from the tag
        // "sponsorDetail" used by the detail request.
        val subscription = observable.subscribe(HistoryObserver(callbacks))
        owner?.let {
            SubscriptionManager.subscribe(it, subscription, "sponsorHistory")
        }

    }
}
