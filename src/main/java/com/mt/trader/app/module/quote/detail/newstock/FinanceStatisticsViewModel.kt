/*
 * Loads broker and history finance data for one stock code by zipping two quote API requests into
 * a single stream, and publishes the outcome through three LiveData fields. status is posted 2
 * when a load starts, 0 when both responses report success, and 1 when either response does not or
 * the stream errors. brokerResult and historyResult are posted only on the 0 path. Each call
 * unsubscribes the previous request before starting a new one, and postValue lets results arrive
 * from any thread.
 */
package com.mt.trader.app.module.quote.detail.newstock

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.FinanceBrokerResult
import com.sina.ggt.httpprovider.data.FinanceHistoryResult
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers

class FinanceStatisticsViewModel : LifecycleViewModel() {
    /**
     * The latest request; it is replaced on every loadFinanceStatistics call and unsubscribed at
     * the start of the next one.
     */
    private var subscription: Subscription? = null

    val brokerResult = MutableLiveData<FinanceBrokerResult>()
    val historyResult = MutableLiveData<FinanceHistoryResult>()

    /**
     * Load state as posted here: 2 loading, 0 success, 1 failure.
     */
    val status = MutableLiveData<Int>()


    fun loadFinanceStatistics(stockCode: String) {
        status.postValue(2)

        // Stops the earlier request so an older, slower response does not overwrite the data for a
        // newer one.
        subscription?.unsubscribe()
        // zipWith emits one Pair only after both requests have emitted, and an error from either
        // request ends the zipped stream in onError.
        val observable =
                HttpApiFactory.getQuoteApi().getFinanceBroker(stockCode).zipWith(HttpApiFactory.getQuoteApi().getFinanceHistory(stockCode), ZipFunc)


        val owner: LifecycleOwner? = getLifecycleOwner()
        val callbacks: ResultCallbacks<Pair<Result<FinanceBrokerResult>, Result<FinanceHistoryResult>>> = ResultCallbacks()
        callbacks.success = {
            if (it.first.isNewSuccess && it.second.isNewSuccess) {
                status.postValue(0)
                brokerResult.postValue(it.first.data)
                historyResult.postValue(it.second.data)
            } else {
                status.postValue(1)
            }
        }
        callbacks.error = {
            status.postValue(1)
        }
        var observable2 = observable
        if (callbacks.loading) {
            observable2 = observable2.subscribeOn(Schedulers.io())
        }
        if (callbacks.enabled) {
            observable2 = observable2.observeOn(AndroidSchedulers.mainThread())
        }

        val newSubscription = observable2.subscribe(object : NBSubscriber<Any>() {
            override fun onError(e: ApiException?) {
                super.onError(e)
                callbacks.error?.invoke(e)
            }

            override fun onNext(t: Any?) {
                // The subscriber is typed Any, but the zipped stream only emits the Pairs built by
                // ZipFunc, so this cast matches.
                @Suppress("UNCHECKED_CAST") val result =
                        t as Pair<Result<FinanceBrokerResult>, Result<FinanceHistoryResult>>
                callbacks.success?.invoke(result)
            }
        })


        // Without an owner the subscription is not bound to a lifecycle and stays active until the
        // next call unsubscribes it.
        if(null != owner) {
            SubscriptionManager.subscribe(owner, newSubscription, null)
        }

        subscription = newSubscription
    }

    /**
     * Pairs the two responses with the broker result first and the history result second, which is
     * the order the success callback reads.
     */
    private object ZipFunc : Func2<Result<FinanceBrokerResult>, Result<FinanceHistoryResult>, Pair<Result<FinanceBrokerResult>, Result<FinanceHistoryResult>>> {
        override fun call(r1: Result<FinanceBrokerResult>, r2: Result<FinanceHistoryResult>): Pair<Result<FinanceBrokerResult>, Result<FinanceHistoryResult>> {
            return Pair(r1, r2)
        }
    }
}
