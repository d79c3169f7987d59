/*
 * Supplies exchange rates by reading a cached JSON copy first and then requesting them from the
 * network, with both paths writing the shared `rate` field. `fetchQuoteRateObservable`
 * concatenates the two sources, so any cached value is emitted before the network one. The network
 * path saves each non-null result back to the cache, so later reads start from it. The rate
 * getters read `rate` and return 1.0 until something has filled it, and a single shared instance
 * is kept in the companion.
 */
package com.nortevio.quotedata.rate

import android.content.Context
import com.google.gson.Gson
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.ExchangeResult
import com.sina.ggt.httpprovider.data.ExechangeBean
import common.data.cache.CacheStore
import rx.Observable
import rx.Subscriber
import rx.functions.Action1
import rx.functions.Func1

class ExchangeRateCache(ctx: Context) {

    val context = ctx.applicationContext

    var rate: ExechangeBean? = null

    fun fetchQuoteRateObservable(): Observable<ExechangeBean> {
        //优先取缓存的汇率信息
        val localObservable = Observable.unsafeCreate(Observable.OnSubscribe<ExechangeBean> { subscriber ->
            val rateStr = CacheStore.getString(context, "file_rate", "KEY_RATE")
            try {
                rate = Gson().fromJson(rateStr, ExechangeBean::class.java)
            } catch (e: Throwable) {
            }
            // An empty or unparsable cache completes without emitting, so concat moves straight on
            // to the network request.
            if (rate == null) {
                subscriber.onCompleted()
            } else {
                subscriber.onNext(rate!!)
                subscriber.onCompleted()
            }
        })
        //网络获取汇率信息
        val netObservable = HttpApiFactory.getQuoteListApi().exchangeRate
                .retry(3).doOnNext(Action1<ExchangeResult> { result ->
                    if (result.data != null) {
                        CacheStore.saveString(context, "file_rate", "KEY_RATE", Gson().toJson(result.data))
                        // The network value overwrites the cached one, so after a network result
                        // the getters use it.
                        rate = result.data
                    }
                }).map(ExchangeDataMapper)
        return Observable.concat(localObservable, netObservable)
    }

    /**
     * The first emitted value is the cached one when present, and first() then unsubscribes, so
     * the network request is not made; when neither source emits, first() ends with an error.
     */
    fun fetchQuoteRate(): Observable<ExechangeBean> = fetchQuoteRateObservable().first()

    fun getUsdToHkd(): Double = if (rate != null && rate!!.usdhkd != null) rate!!.usdhkd.toDouble() else 1.0

    val hkdToCny: Double
        get() = if (rate != null && rate!!.hkdcny != null) rate!!.hkdcny.toDouble() else 1.0

    fun refreshRate() {
        // Only the side effects matter here: the network result gets cached and stored in `rate`,
        // and any error is dropped.
        fetchQuoteRateObservable().subscribe(IgnoreSubscriber())
    }

    private class IgnoreSubscriber : Subscriber<ExechangeBean>() {
        override fun onCompleted() {}
        override fun onError(e: Throwable?) {}
        override fun onNext(data: ExechangeBean?) {}
    }

    private object ExchangeDataMapper : Func1<ExchangeResult, ExechangeBean> {
        override fun call(result: ExchangeResult): ExechangeBean? = result.data
    }

    companion object {
        var instance: ExchangeRateCache? = null

        /**
         * This throws unless getOrCreate has already run.
         */
        fun requireInstance(): ExchangeRateCache = instance!!

        @JvmStatic
        fun getOrCreate(context: Context): ExchangeRateCache {
            if (instance == null) {
                instance = ExchangeRateCache(context)
            }
            return instance!!
        }
    }

}
