/*
 * Loads a tab's hot Hong Kong stock list from the network API and publishes at most five items
 * through LiveData. The response's nested list is flattened into single items and gathered back
 * into one list. It is then routed through a JsonCache keyed by the tab id. Failures fall back to
 * the stored copy, and each emitted list gets a Stock attached per item on the main thread. Only
 * one request is live at a time: each new load and onDestory cancel the previous subscription.
 */
package com.mt.trader.app.module.home.homeChart

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.lorneza.data.Stock
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.StrikeHkStock
import com.sina.ggt.httpprovider.data.StrikeHkStockListResult
import java.lang.reflect.Type
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class HomeChartVM : LifecycleViewModel() {


    /**
     * Observers read this through getStockList; each emission is posted with postValue and never
     * holds more than five items.
     */
    private val stockList: MutableLiveData<List<StrikeHkStock>> = MutableLiveData()
    /**
     * Keeps the running request so the next load or destruction can cancel it.
     */
    private var subscription: Subscription? = null
    /**
     * True only for the first loadStrikeStocks call, because it is cleared after subscribing; its
     * value is handed to JsonCache.
     */
    private var firstLoad = true

    fun getStockList() = stockList

    fun loadStrikeStocks(tabId :Int) {
        // Cancels the earlier request so a slower response for a previous tab cannot overwrite the
        // newer tab's list.
        subscription?.unsubscribe()
        // flatMap splits the response into single items and toList regathers them, so a null
        // result list becomes an empty list rather than an error.
        val stockObservable: Observable<List<StrikeHkStock>> = HttpApiFactory.getNewStockApi()
            .getStrikeHotStockList(tabId)
            .flatMap(StrikeListFlattener)
            .toList()
        // The key includes the tab id, so tab 30 uses "home_icons_30" and never shares an entry
        // with tab 5.
        val cache = JsonCache("home_icons_$tabId", firstLoad)
        // The TypeToken keeps the generic element type, which erasure removes from List at
        // runtime, for the cache's read and save.
        val type = object : TypeToken<List<StrikeHkStock>>() {}.type
        // With the cache enabled, cached data is emitted first and then the network result
        val observable = if (cache.useCache) {
            // concat subscribes to the network only after the cached observable completes. If the
            // network fails, the stored list is read again, and the error only reaches the
            // subscriber when nothing is stored.
            Observable.concat(
                cache.observe<List<StrikeHkStock>>(type),
                stockObservable.map(ConcatResultMapper(cache, type)).onErrorResumeNext(CacheFallbackOnError(cache,type))
            ).subscribeOn(Schedulers.io())
        } else {
            // The network result goes through the cache's save; on failure the stored list is
            // emitted instead, and the original error is passed on only when nothing is stored.
            stockObservable.map(DirectResultMapper(cache, type)).onErrorResumeNext (DirectFallbackOnError(cache,type))
        }

        // onNext runs on the main thread and, in the concat branch, can be called once for cached
        // data and once for fresh data.
        subscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(object : SessionEventHandler<Cacheable<List<StrikeHkStock>>>() {
            override fun onNext(iconResultCacheable: Cacheable<List<StrikeHkStock>>) {
                // Attaches a Stock built from each item's code, exchange, market and name,
                // mutating the emitted items in place.
                for (item in iconResultCacheable.data) {
                    val stock = Stock()
                    stock.symbol = item.code
                    stock.exchange = item.exchange
                    stock.market = item.market
                    stock.name = item.name
                    item.stock = stock
                }

                // For example, 8 items are cut to indices 0 through 4 and copied into a new list,
                // so the posted list is not a view of the original.
                if (iconResultCacheable.data.size > 5) {
                    val strickHkStockList: MutableList<StrikeHkStock> = ArrayList()
                    strickHkStockList.addAll(iconResultCacheable.data.subList(0, 5))
                    getStockList().postValue(strickHkStockList)
                } else {
                    getStockList().postValue(iconResultCacheable.data)
                }
            }
        })
        // Set after subscribing, so every later call passes false to JsonCache.
        firstLoad = false
    }


    /**
     * Returns whatever Cacheable the cache's save produces for the fresh result.
     */
    internal class DirectResultMapper<T : Any>(private val jsonCache: JsonCache, private val type: Type) : Func1<T, Cacheable<T>> {
        override fun call(result: T): Cacheable<T> = jsonCache.save(result, type)
    }

    /**
     * Same code as DirectResultMapper; used only in the concat branch.
     */
    internal class ConcatResultMapper<T : Any>(private val jsonCache: JsonCache, private val type: Type) : Func1<T, Cacheable<T>> {
        override fun call(result: T): Cacheable<T> = jsonCache.save(result, type)
    }

    /**
     * Reads the stored value and wraps it with the flag set to true. A null read rethrows the
     * original network error.
     */
    internal class DirectFallbackOnError<T : Any>(private val jsonCache: JsonCache, private val type: Type) : Func1<Throwable, Observable<out Cacheable<T>>> {
        override fun call(throwable: Throwable): Observable<out Cacheable<T>> = jsonCache.read<T>(type).let {
            list ->
            if (list != null) Observable.just(Cacheable(list, true))
            else Observable.error(throwable)
        }
    }

    /**
     * Same logic as DirectFallbackOnError, applied after the cached emission in the concat branch.
     */
    internal class CacheFallbackOnError<T : Any>(private val jsonCache: JsonCache, private val type: Type) : Func1<Throwable, Observable<out Cacheable<T>>> {
        override fun call(throwable: Throwable): Observable<out Cacheable<T>> = jsonCache.read<T>(type).let {
            list -> if (list != null) Observable.just(Cacheable(list, true))
            else Observable.error(throwable)
        }
    }

    /**
     * Turns the response into a stream of items; a null result gives an empty stream, so toList
     * emits an empty list.
     */
    object StrikeListFlattener : Func1<StrikeHkStockListResult, Observable<StrikeHkStock>> {
        override fun call(result: StrikeHkStockListResult): Observable<StrikeHkStock> = result.result?.let { Observable.from(it) } ?: Observable.empty()
    }

    /**
     * Cancels any pending request before the parent's teardown.
     */
    override fun onDestory() {
        subscription?.unsubscribe()
        super.onDestory()
    }
}
