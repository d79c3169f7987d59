/*
 * Fetches a ContractDetail for a Stock through ContractDetailCache, keeps it in contractDetail and
 * exposes its lastTradeDate through lastTradeDateLiveData. loadContractDetail cancels any earlier
 * request, builds success and error callbacks, and wraps them in ContractSubscriber, which routes
 * onNext and onError to them. On error the LiveData receives an empty string. onCleared cancels a
 * pending request.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.ContractDetail
import com.mt.trade.base.stock.ContractDetailCache
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class FunInfoVm : LifecycleViewModel() {

    private var contractDetail: ContractDetail? = null
    private val lastTradeDateLiveData = MutableLiveData<String>()

    private var subscription: Subscription? = null

    fun getContractDetail(): ContractDetail? {
        return contractDetail
    }

    fun setContractDetail(contractDetail1: ContractDetail?) {
        this.contractDetail = contractDetail1
    }

    /**
     * Passes errors to the base subscriber first and then to the error callback; each emitted
     * detail goes to the success callback.
     */
    class ContractSubscriber(private val callbacks: ResultCallbacks<ContractDetail>) :
        NBSubscriber<ContractDetail>() {
        override fun onError(apiException: ApiException?) {
            super.onError(apiException)
            callbacks.error?.invoke(apiException)
        }

        override fun onNext(t: ContractDetail) {
            callbacks.success?.invoke(t)
        }
    }


    fun loadContractDetail(stock: Stock) {
        subscription?.unsubscribe()
        val source: Observable<ContractDetail> =
            ContractDetailCache.getContractDetailAsync(stock)
        var observable: Observable<ContractDetail> = source
        val callbacks = ResultCallbacks<ContractDetail>()
        // postValue is used because the thread that delivers results depends on the flags checked
        // below.
        callbacks.success = {
            setContractDetail(it)
            lastTradeDateLiveData.postValue(it.lastTradeDate)
        }
        // An empty string signals that no last trade date is available.
        callbacks.error = {
            lastTradeDateLiveData.postValue("")
        }

        // The subscription moves to the io scheduler only when the loading flag is set, and
        // delivery moves to the main thread only when enabled is set; otherwise the source's own
        // threading applies.
        if (callbacks.loading) {
            observable = source.subscribeOn(Schedulers.io())
        }
        if (callbacks.enabled) {
            observable = observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        }
        subscription = observable.subscribe(ContractSubscriber(callbacks))
    }

    /**
     * Returns the mutable LiveData itself, so callers can also post to it.
     */
    fun getLastTradeDateLiveData(): MutableLiveData<String> {
        return lastTradeDateLiveData
    }

    override fun onCleared() {
        subscription?.unsubscribe()
        subscription = null
        super.onCleared()
    }

}
