/*
 * Loads a banner list through BannerHelper and publishes it on the banners LiveData, with an
 * optional cached copy from JsonCache emitted before the network result. setBannerParams must run
 * before the first refresh, because loadBanners force-unwraps cacheKey. Each load cancels the
 * previous subscription, and cacheEnabled is cleared after the first load, so later loads build
 * JsonCache with false. A network failure falls back to the stored cache when one exists. Becoming
 * visible triggers a reload, and destruction cancels the pending request.
 */
package com.mt.trader.app.module.banner

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerResult
import java.lang.reflect.Type
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class BannerVM : LifecycleViewModel() {

    /**
     * Observers get an empty list when the result has no items and null when the request fails
     * with no cache to fall back on, so the two cases can be told apart.
     */
    val banners: MutableLiveData<List<BannerData>> = MutableLiveData()
    private var bannerType: String? = null
    private var subscription: Subscription? = null
    private var cacheKey: String? = null
    /**
     * True only for the first call of loadBanners; it is set to false at the end of that call
     * whatever the outcome.
     */
    private var cacheEnabled = true

    private fun loadBanners() {
        // Cancels any request still in flight so an older response cannot post after a newer one.
        subscription?.unsubscribe()

        val source = BannerHelper.loadBannerList("BANNER", bannerType)
        // Throws NullPointerException if setBannerParams was not called with a non-null key.
        val jsonCache = JsonCache(cacheKey!!, cacheEnabled)
        // The TypeToken subclass keeps the generic BannerResult type at runtime so the cache can
        // read and save it.
        val type = BannerResultType().type
        if (jsonCache.useCache) {
            // Cached result first, then the network response
            subscription = Observable.concat<Cacheable<BannerResult>>(
                jsonCache.observe<BannerResult>(type),
                source.map<Cacheable<BannerResult>>(CacheResultMapper<BannerResult, BannerResult>(jsonCache, type))
                    .onErrorResumeNext(CacheFallbackMapper<BannerResult, BannerResult>(jsonCache, type))
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Cacheable<BannerResult>>() {

                    // In the cached branch this can fire twice, first for the cached copy and then
                    // for the network result, so the LiveData may change twice per load.
                    override fun onNext(cache: Cacheable<BannerResult>) {
                        val result = cache.data
                        val bannerList = ArrayList<BannerData>()
                        // Any missing level (data or list) or a zero-size list leaves bannerList
                        // empty, rather than posting null.
                        if (
                            result.data != null &&
                            result.data.list != null &&
                            (result.data?.list?.size ?: 0) > 0
                        ) {
                            bannerList.addAll(result.data.list)
                        }

                        banners.postValue(bannerList)
                    }

                    override fun onError(exception: ApiException?) {
                        super.onError(exception)
                        banners.postValue(null)
                    }
                })
        } else {
            // Network-first path: there is no subscribeOn here, so the request is subscribed on
            // the calling thread unless the source picks its own scheduler.
            subscription = source
                .map<Cacheable<BannerResult>>(NetworkResultMapper<BannerResult, BannerResult>(jsonCache, type))
                .onErrorResumeNext(NetworkFallbackMapper<BannerResult, BannerResult>(jsonCache, type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Cacheable<BannerResult>>() {

                    override fun onNext(cache: Cacheable<BannerResult>) {
                        val result = cache.data
                        val bannerList = ArrayList<BannerData>()
                        if (
                            result.data != null &&
                            result.data.list != null &&
                            (result.data?.list?.size ?: 0) > 0
                        ) {
                            bannerList.addAll(result.data.list)
                        }

                        banners.postValue(bannerList)
                    }

                    override fun onError(exception: ApiException?) {
                        super.onError(exception)
                        banners.postValue(null)
                    }
                })
        }
        // Runs right after subscribing, before any result arrives, so even a failed first load
        // disables the cache-first path.
        cacheEnabled = false
    }

    fun refresh() {
        loadBanners()
    }

    fun setBannerParams(bannerType: String?, cacheKey: String?) {
        this.bannerType = bannerType
        this.cacheKey = cacheKey
    }

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }

    /**
     * Every time the view becomes visible, the banners are fetched again.
     */
    override fun onUserVisible(visibleToUser: Boolean) {
        super.onUserVisible(visibleToUser)
        if (visibleToUser) {
            refresh()
        }
    }

    class BannerResultType : TypeToken<BannerResult>()

    /**
     * Saves each network result through jsonCache and returns the Cacheable that save produces.
     */
    internal class CacheResultMapper<T : Any, R>(private val jsonCache: JsonCache, private val type: Type) : Func1<T, Cacheable<T>> {
        override fun call(t: T): Cacheable<T> {
            return jsonCache.save(t, type)
        }
    }

    /**
     * On error, reads the stored result; if there is one it is emitted wrapped with true as the
     * second argument, otherwise the original error goes on to onError, which posts null.
     */
    internal class CacheFallbackMapper<T : Any, R>(private val jsonCache: JsonCache, private val type: Type) : Func1<Throwable, Observable<out Cacheable<T>>> {
        override fun call(e: Throwable): Observable<out Cacheable<T>> {
            val cache = jsonCache.read<BannerResult>(type) as T?
            return if (cache != null) {
                Observable.just(Cacheable(cache, true))
            } else {
                Observable.error<Cacheable<T>>(e)
            }
        }
    }

    internal class NetworkResultMapper<T : Any, R>(private val jsonCache: JsonCache, private val type: Type) : Func1<T, Cacheable<T>> {
        override fun call(t: T): Cacheable<T> {
            return jsonCache.save(t, type)
        }
    }

    internal class NetworkFallbackMapper<T : Any, R>(private val jsonCache: JsonCache, private val type: Type) : Func1<Throwable, Observable<out Cacheable<T>>> {
        override fun call(e: Throwable): Observable<out Cacheable<T>> {
            val cache = jsonCache.read<BannerResult>(type) as T?
            return if (cache != null) {
                Observable.just(Cacheable(cache, true))
            } else {
                Observable.error<Cacheable<T>>(e)
            }
        }
    }
}
