/*
 * Loads two home-screen feeds and exposes them as LiveData: the newsflash list goes to
 * liveNewsData and the stock news for a given code goes to stockNewsData. Each load method first
 * unsubscribes its own previous request, so a later call replaces an earlier one that is still in
 * flight. Stock news goes through JsonCache. When the cache is enabled, the cached value is
 * emitted before the network result. If the request fails, a cache read is tried, and an empty
 * list is posted when that read also finds nothing.
 */
package com.mt.trader.app.module.home

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HomeNewsLiveBean
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.lang.reflect.Type

class HomeNewLiveVm : LifecycleViewModel() {

    val liveNewsData = MutableLiveData<ArrayList<HomeNewsLiveBean>>()
    val stockNewsData = MutableLiveData<ArrayList<StockNews>>()

    private var newsSubscription: Subscription? = null
    private var stockNewsSubscription: Subscription? = null
    /**
     * Passed to JsonCache as its second argument. It is true only while the first loadStockNews
     * call builds its stream.
     */
    private var firstLoad = true

    /**
     * 首页-快讯内容请求
     */
    fun loadHomeNews() {
        newsSubscription?.unsubscribe()
        newsSubscription = HttpApiFactory.getHomeNewsLiveApi().getHomeNewsAndLive(
            "301", UserManager.getInstance().token
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(object: SessionEventHandler<Result<List<HomeNewsLiveBean>>>() {
            override fun onNext(t: Result<List<HomeNewsLiveBean>>) {
                // When data is null nothing is posted, so observers keep the previous list.
                if (t.data != null) {
                    liveNewsData.postValue(t.data as ArrayList<HomeNewsLiveBean>?)
                }
            }
        })
    }

    /**
     * 首页-个股、新股消息请求
     */
    fun loadStockNews(code: String) {
        stockNewsSubscription?.unsubscribe()
        val stockNews = HttpApiFactory.getNewStockApi().getHomeLiveNewsList(
            code, "com.mt.trader.app", 1, 2, null, null)
        val cache = JsonCache("home_word_news", firstLoad)
        val type = LiveNewsTypeToken().type
        val steam: Observable<out Cacheable<Result<List<StockNews>>>>
        // With useCache, concat emits the cached value first and subscribes to the network only
        // after the cache observable completes, all on the io scheduler. The network value then
        // overwrites the cached one in stockNewsData.
        if (cache.useCache) {
            steam = Observable.concat(
                cache.observe(type),
                stockNews.map(LiveNewsCacheWrapper(cache, type)).onErrorResumeNext(
                    LiveNewsCacheFallback(cache, type)
                )
            ).subscribeOn(Schedulers.io())
        } else {
            // This network-only path has no subscribeOn. On error it still falls back to a cache
            // read.
            steam = stockNews.map(LiveNewsNetWrapper(cache, type)).onErrorResumeNext(
                LiveNewsErrorFallback(cache, type)
            )
        }
        stockNewsSubscription = steam.observeOn(AndroidSchedulers.mainThread()).subscribe(object:
            SessionEventHandler<Cacheable<Result<List<StockNews>>>>() {
            override fun onNext(t: Cacheable<Result<List<StockNews>>>) {
                // A response without data posts an empty list instead of leaving stale items on
                // screen.
                if (t.data.data != null) {
                    stockNewsData.postValue(t.data.data as ArrayList<StockNews>?)
                } else {
                    stockNewsData.postValue(arrayListOf<StockNews>())
                }
            }

            // Reached when the request failed and the fallback found no cached value, because the
            // fallback re-emits the original throwable.
            override fun onError(e: ApiException?) {
                stockNewsData.postValue(arrayListOf<StockNews>())
            }
        })
        // Cleared after subscribing, so every later call builds its JsonCache with false.
        firstLoad = false
    }

    /**
     * Capturing the generic type at runtime lets the full Result<List<StockNews>> type reach
     * cache.observe, save and read.
     */
    class LiveNewsTypeToken : TypeToken<Result<List<StockNews>?>?>()

    /**
     * Emits whatever Cacheable cache.save returns for each network value.
     */
    internal class LiveNewsCacheWrapper<T : Any>(private val cache: JsonCache, private val type: Type) : Func1<T, Cacheable<T>> {
        override fun call(value: T): Cacheable<T> {
            return cache.save(value, type)
        }
    }

    /**
     * Error handler for onErrorResumeNext. A non-null cache.read result is emitted once with
     * isCache = true; otherwise the same throwable is passed on.
     */
    internal class LiveNewsCacheFallback<T : Any>(private val cache: JsonCache, private val type: Type) : Func1<Throwable?, Observable<out Cacheable<T>>> {
        override fun call(e: Throwable?): Observable<out Cacheable<T>> {
            val cacheData = cache.read(type) as T?
            return if (cacheData != null) {
                Observable.just(Cacheable(data = cacheData, isCache = true))
            } else {
                Observable.error(e)
            }
        }
    }

    internal class LiveNewsNetWrapper<T : Any>(private val cache: JsonCache, private val type: Type) : Func1<T, Cacheable<T>> {
        override fun call(value: T): Cacheable<T> {
            return cache.save(value, type)
        }
    }

    /**
     * Same logic as LiveNewsCacheFallback, used on the network-only path.
     */
    internal class LiveNewsErrorFallback<T : Any>(private val cache: JsonCache, private val type: Type) : Func1<Throwable?, Observable<out Cacheable<T>>> {
        override fun call(e: Throwable?): Observable<out Cacheable<T>> {
            val cacheData = cache.read(type) as T?
            return if (cacheData != null) {
                Observable.just(Cacheable(data = cacheData, isCache = true))
            } else {
                Observable.error(e)
            }
        }
    }
}
