/*
 * Loads a newly listed stock's info over HTTP, and IPO detail and history from the IPO trade
 * account's repository, then hands each outcome to a separate LiveData for the view to observe.
 * Every load builds an Rx subscription and registers it with SubscriptionManager under its own
 * key, but only when a lifecycle owner is present. The two IPO loads share a pattern: a
 * CallbackHolder holds the success and error lambdas, its flags decide whether the IPO work runs
 * on the io scheduler and whether results are observed on the main thread, and a private
 * subscriber forwards the untyped stream values into those lambdas.
 */
package com.mt.trader.app.module.quote.detail.newstock

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.NewStockInfo
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewStockVm : LifecycleViewModel() {
    val stockInfoLiveData = MutableLiveData<NewStockInfo>()
    val ipoLiveData = MutableLiveData<AyersResult<Ipo>>()
    val ipoHistoryLiveData = MutableLiveData<AyersResult<IpoHistoryResult>>()
    val errorLiveData = MutableLiveData<Boolean>()
    val notFoundLiveData = MutableLiveData<Boolean>()
    val ipoErrorLiveData = MutableLiveData<Boolean>()

    fun loadNewStockInfo(stockCode: String) {
        // Copied into a local so the null check and the registration below see the same value and
        // the compiler can smart-cast it.
        val owner: LifecycleOwner? = owner
        val s = HttpApiFactory.getStockInfoApi().getNewStockInfo(stockCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<NewStockInfo>>() {
                    // Error results split in two: a not-found flag for a 404 and a general error
                    // flag for everything else.
                    override fun onError(error: ApiException?) {
                        // The base handler runs first, then the message is inspected.
                        super.onError(error)
                        // an error message of "404" means there is no data for this stock
                        val code = error?.message?.trim()?.toIntOrNull()
                        if (code == 404) {
                            notFoundLiveData.postValue(true)
                        } else {
                            errorLiveData.postValue(true)
                        }
                    }

                    override fun onNext(result: Result<NewStockInfo>?) {
                        val stockInfo = result?.data
                        // A response without data is shown the same way as a 404.
                        if (stockInfo != null) {
                            stockInfoLiveData.postValue(stockInfo)
                        } else {
                            notFoundLiveData.postValue(true)
                        }
                    }
                })
        // With no owner the subscription is created but not registered with SubscriptionManager.
        if (owner != null) SubscriptionManager.subscribe(owner, s, "newStockInfo")
    }

    fun loadIpoDetail(accountId: String?, code: String, exchange: String) {
        val observable = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository().ipoDetail(accountId, code, exchange)
        val owner: LifecycleOwner? = owner
        val callback = CallbackHolder<AyersResult<Ipo>>()
        // Only results whose isSuccess() is true reach ipoLiveData; other results post nothing.
        callback.onSuccess = {
            if (it.isSuccess()) {
                ipoLiveData.postValue(it)
            }
        }
        // Any TradeResultException passed on by IpoDetailSubscriber sets the IPO error flag.
        callback.onError = {
            ipoErrorLiveData.postValue(true)
        }

        // subscribeOn is applied first and observeOn after, so a result can be observed on the
        // main thread even when the work runs on io.
        var observe = observable
        if (callback.subscribeOnIo) observe = observable.subscribeOn(Schedulers.io())
        if (callback.observeOnMain) observe = observe.observeOn(AndroidSchedulers.mainThread())
        val s = observe.subscribe(IpoDetailSubscriber(callback))
        if (owner != null) SubscriptionManager.subscribe(owner, s, "newStockDetail")

    }

    fun loadIpoHistory() {
        val observable = TradeAccountManager.getComponent(TradeAccountType.ipoAccount()).getRepository().ipoHistory()
        val owner: LifecycleOwner? = owner
        val callback = CallbackHolder<AyersResult<IpoHistoryResult>>()
        // As with the detail load, only successful results are posted.
        callback.onSuccess = {
            if (it.isSuccess()) {
                ipoHistoryLiveData.postValue(it)
            }
        }
        callback.onError = {
        }
        var observe = observable
        if (callback.subscribeOnIo) observe = observable.subscribeOn(Schedulers.io())
        if (callback.observeOnMain) observe = observe.observeOn(AndroidSchedulers.mainThread())
        val s = observe.subscribe(IpoHistorySubscriber(callback))
        if (owner != null) SubscriptionManager.subscribe(owner, s, "newStockDetailIpoHistory")
    }

    /**
     * The base subscriber is typed Any?, so onNext casts each value and assumes the repository
     * emits AyersResult<Ipo>.
     */
    private class IpoDetailSubscriber(private val callback: CallbackHolder<AyersResult<Ipo>>): TradeSubscriber<Any?>() {
        override fun publishException(exp: TradeResultException) {
            // The base handling runs before the callback, so the error flag is posted after it.
            super.publishException(exp)
            callback.onError?.invoke(exp)
        }
        override fun onNext(t: Any?) {
            @Suppress("UNCHECKED_CAST")
            callback.onSuccess?.invoke(t as AyersResult<Ipo>)
        }
    }
    /**
     * Same bridge as IpoDetailSubscriber, for the history result type.
     */
    private class IpoHistorySubscriber(private val callback: CallbackHolder<AyersResult<IpoHistoryResult>>): TradeSubscriber<Any?>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            callback.onError?.invoke(exp)
        }
        override fun onNext(t: Any?) {
            @Suppress("UNCHECKED_CAST")
            callback.onSuccess?.invoke(t as AyersResult<IpoHistoryResult>)
        }
    }
}
