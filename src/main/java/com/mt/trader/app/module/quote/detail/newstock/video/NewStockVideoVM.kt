/*
 * Loads two news lists over HTTP and publishes them into LiveData fields for observers of this
 * view model. Each loader builds a request, puts its success and error lambdas in a
 * CallbackHolder, applies the IO and main-thread schedulers only when that holder's flags ask for
 * them, and subscribes with a small observer that forwards results to the holder. On success the
 * list from the result is posted. On error only the loading flag is posted, as true. The two
 * lifecycle overrides only defer to the base class.
 */
package com.mt.trader.app.module.quote.detail.newstock.video

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HtNewsBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * All three fields are written with postValue, so the callbacks may run on any thread, and nothing
 * in this class ever sets loading back to false.
 */
class NewStockVideoVM : LifecycleViewModel() {

    /* 状态 */
    val loading = MutableLiveData<Boolean>()

    // 新股视频
    val stockNews = MutableLiveData<List<StockNews>>()

    // 核心新闻,
    val htNews = MutableLiveData<List<HtNewsBean>>()

    override fun onDestory() {
        super.onDestory()
    }

    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
    }

    /**
     * 拉核心新闻
     */
    fun loadHtNews() {
        // The news channel is a fixed string argument; no caller input reaches this request.
        val request = HttpApiFactory.getNewsApi().getHTNews("flzq.xsjx")
        val callbackHolder = CallbackHolder<Result<List<HtNewsBean>>>()
        callbackHolder.onSuccess = {
            htNews.postValue(it.data)
        }
        callbackHolder.onError = {
            loading.postValue(true)
        }
        // Threading is left to the holder's two flags: with both cleared, the request observable
        // keeps whatever threads it already uses.
        var observable = request
        if (callbackHolder.subscribeOnIo) {
            observable = observable.subscribeOn(Schedulers.io())
        }
        if (callbackHolder.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        observable.subscribe(HtNewsObserver(callbackHolder))
    }

    /**
     * The observer is typed Any? so it can subscribe to any observable, and onNext casts each item
     * back to the holder's T, a cast erasure leaves unchecked at runtime.
     */
    class HtNewsObserver<T>(private val callbackHolder: CallbackHolder<T>) : TradeSubscriber<Any?>() {
        override fun publishException(exp: TradeResultException) {
            // The base handling runs first, and only then is the holder's error lambda invoked.
            super.publishException(exp)
            callbackHolder.onError?.invoke(exp)
        }

        override fun onNext(t: Any?) {
            callbackHolder.onSuccess?.invoke(t as T)
        }
    }

    /**
     * 拉新股视频
     */
    fun loadNewStockVideo(stockCode: String?, endTime: Long?) {
        // stockCode and endTime are passed through even when null; every other argument is fixed
        // except the account's server id.
        val request = HttpApiFactory.getNewStockApi().getNewStockVideo(stockCode, "com.mt.trader.app", 0, 20, "UP", endTime, AccountHelper.getServerId())
        val callbackHolder = CallbackHolder<Result<List<StockNews>>>()
        callbackHolder.onSuccess = {
            stockNews.postValue(it.data)
        }
        callbackHolder.onError = {
            loading.postValue(true)
        }
        var observable = request
        if (callbackHolder.subscribeOnIo) {
            observable = observable.subscribeOn(Schedulers.io())
        }
        if (callbackHolder.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        observable.subscribe(NewStockObserver(callbackHolder))
    }

    /**
     * Does the same forwarding as HtNewsObserver, for the stock video request.
     */
    class NewStockObserver<T>(private val callbackHolder: CallbackHolder<T>) : TradeSubscriber<Any?>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            callbackHolder.onError?.invoke(exp)
        }

        override fun onNext(t: Any?) {
            callbackHolder.onSuccess?.invoke(t as T)
        }
    }
}
