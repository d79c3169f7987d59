/*
 * Loads one page of a ranked new-stock list from the new-stock API and publishes the page and its
 * load state through LiveData. A call to loadHotIpos sets the loading state, turns the
 * RankSortConfig and type into string request parameters, and wraps its success and error handlers
 * in ResultCallbacks. It applies threads according to that object's flags and subscribes through a
 * private NBSubscriber adapter. When an owner exists, the subscription is handed to
 * SubscriptionManager under that owner.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HotSubscribePageVM : LifecycleViewModel() {
    val resultLiveData = MutableLiveData<HotHKNewIPOResult>()

    // 2 = loading, 0 = success, 1 = failure
    val loadStateLiveData = SingleLiveData<Int>()

    /**
     * Both DES and DEFAULT map to "0", so an unsorted config is requested the same way as a
     * descending one.
     */
    private fun toSortParam(order: SortOrder): String {
        return when (order) {
            SortOrder.DES, SortOrder.DEFAULT -> "0"
            SortOrder.ASC -> "1"
        }
    }

    /**
     * Every parameter is sent as a string. For example, pageSize 20, rank 0, sortType ASC and type
     * 2 become "20", "0", sortKey, "1" and "2".
     */
    fun loadHotIpos(config: RankSortConfig, type: Int) {
        loadStateLiveData.value = 2
        val observable: Observable<Result<HotHKNewIPOResult>> = HttpApiFactory.getNewStockApi()
            .getHotHKNewIPO(
                config.pageSize.toString(),
                config.rank.toString(),
                config.sortKey,
                toSortParam(config.sortType),
                type.toString()
            )
        // The owner is read once here. If it is null, the subscription still runs but is never
        // registered with SubscriptionManager.
        val lifecycleOwner: LifecycleOwner? = owner
        val callbacks = ResultCallbacks<Result<HotHKNewIPOResult>>().apply {
            // Load state is assigned directly while the result is posted, so the direct assignment
            // depends on this callback running on the main thread.
            success = {
                loadStateLiveData.value = 0
                resultLiveData.postValue(it.data)
            }
            error = {
                loadStateLiveData.value = 1
            }
        }
        var scheduled: Observable<Result<HotHKNewIPOResult>> = observable
        // Threading follows the callback flags only. Without observeOn, the callbacks run on
        // whatever thread emits.
        if (callbacks.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        if (callbacks.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription: Subscription = scheduled.subscribe(NetworkSubscriber(callbacks))
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, null)
        }
    }

    /**
     * Bridges NBSubscriber to ResultCallbacks. onNext casts each item to the result type without
     * checking it.
     */
    private class NetworkSubscriber(private val callbacks: ResultCallbacks<Result<HotHKNewIPOResult>>) :
        NBSubscriber<Any>() {

        /**
         * The base handling runs first, and then the error callback runs, if one is set.
         */
        override fun onError(e: ApiException?) {
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onNext(t: Any?) {
            callbacks.success?.invoke(t as Result<HotHKNewIPOResult>)
        }
    }
}
