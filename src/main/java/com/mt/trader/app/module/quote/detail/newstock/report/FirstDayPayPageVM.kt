/*
 * Fetches one page of HotHKNewIPO ranking data from the new-stock API and reports progress through
 * two observables. loadingState is set to loading before the request, then to success or error
 * from the callbacks. resultLiveData receives the response's data on success. loadHotNewIpos
 * builds the request from a RankSortConfig and a tab status, applies schedulers according to the
 * callback flags, subscribes through ResultSubscriber, and registers the subscription with
 * SubscriptionManager only when a lifecycle owner exists.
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

class FirstDayPayPageVM : LifecycleViewModel() {
    companion object {
        const val STATE_SUCCESS = 0
        const val STATE_ERROR = 1
        const val STATE_LOADING = 2
    }

    val resultLiveData = MutableLiveData<HotHKNewIPOResult>()
    val loadingState = SingleLiveData<Int>()


    /**
     * DES and DEFAULT both send "0" and ASC sends "1". As an expression without else, this when
     * must cover every SortOrder value, so adding a constant breaks compilation here.
     */
    private fun toSortParam(sortOrder: SortOrder): String = when (sortOrder) {
        SortOrder.DES, SortOrder.DEFAULT -> "0"
        SortOrder.ASC -> "1"
    }

    fun loadHotNewIpos(
        sortConfig: RankSortConfig,
        secondTabStatus: Int
    ) {
        // Set synchronously so observers see loading before any result; as a LiveData value
        // assignment it must run on the main thread.
        loadingState.value = STATE_LOADING
        // Numeric sort fields are sent as strings, e.g. pageSize 20 and rank 1 become "20" and
        // "1".
        val observable: Observable<Result<HotHKNewIPOResult>> = HttpApiFactory.getNewStockApi()
            .getHotHKNewIPO(
                sortConfig.pageSize.toString(),
                sortConfig.rank.toString(),
                sortConfig.sortKey,
                toSortParam(sortConfig.sortType),
                secondTabStatus.toString()
            )
        // If this is null, the subscription is never registered with a lifecycle.
        val owner: LifecycleOwner? = getLifecycleOwner()
        val callbacks = ResultCallbacks<Result<HotHKNewIPOResult>>().apply {
            // loadingState is set directly but the data is posted, so an observer can see
            // STATE_SUCCESS before the new data arrives.
            success = {
                loadingState.value = STATE_SUCCESS
                resultLiveData.postValue(it.data)
            }
            error = {
                loadingState.value = STATE_ERROR
            }
        }
        // With both flags off, the raw observable is subscribed on the calling thread.
        var scheduled = observable
        if (callbacks.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        if (callbacks.observeOnMain) {
            // Chained after any io subscription, so results are delivered on the main thread
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription: Subscription = scheduled.subscribe(ResultSubscriber(callbacks))
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscription, null)
        }
    }

    /**
     * Adapts NBSubscriber's callbacks to the ResultCallbacks lambdas, either of which may be null.
     */
    class ResultSubscriber(private val callbacks: ResultCallbacks<Result<HotHKNewIPOResult>>) :
        NBSubscriber<Any?>() {
        override fun onError(e: ApiException?) {
            // The superclass handling runs before the error lambda.
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        override fun onNext(result: Any?) {
            // The generic cast is unchecked, so a wrong payload type surfaces only where the data
            // is used.
            @Suppress("UNCHECKED_CAST")
            callbacks.success?.invoke(result as Result<HotHKNewIPOResult>)
        }
    }
}
