/*
 * Loads deposit-guide banners each time the screen becomes visible and publishes them through
 * banners, along with the trade account number for accountType through accountLabel. loadBanners
 * builds one Rx chain per call around a JsonCache named "deposit_banner". When the cache is in
 * use, the cached value is emitted first and the network result follows. A failed request falls
 * back to the cached copy, or passes the error on if no copy exists. The result goes to
 * ResultCallbacks through ResultObserver. accountType must be assigned before the view is shown,
 * or the lateinit read throws.
 */
package com.velretro.trade.module.main

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.google.gson.reflect.TypeToken
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.BannerResult
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.lang.reflect.Type
import rx.schedulers.Schedulers

/**
 * 储蓄引导的ViewModel
 */
class DepositGuidViewModel : LifecycleViewModel() {

    /**
     * Passed to JsonCache as its second argument, so only the first call sees true; loadBanners
     * clears it after subscribing.
     */
    private var firstLoad = true
    private var subscription: Subscription? = null

    val banners = MutableLiveData<List<BannerData>>()
    val accountLabel = MutableLiveData<String>()

    lateinit var accountType: TradeAccountType

    /**
     * Throws if accountType was never assigned, or if getAccountNumberOf returns null, because of
     * the !! assertion.
     */
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            loadBanners()
            accountLabel.value = TradeAccountManager.getAccountNumberOf(accountType)!!
        }
    }

    private fun loadBanners() {
        // Cancels the previous request so repeated visibility changes cannot leave an older
        // response overwriting a newer one.
        subscription?.unsubscribe()
        val bannerList = HttpApiFactory.getBannerApi()
            .getBannerList("NOW", "BANNER", BannerMananger.getApplicationCode(), "SHOWN", "flgmgrjzy", 0, "DESC", "sort")
        val cache = JsonCache("deposit_banner", firstLoad)
        val type: Type = object : TypeToken<BannerResult>() {}.type
        // 网络请求失败时回退到缓存数据
        val observable: Observable<Cacheable<BannerResult>> = if (cache.useCache) {
            Observable.concat(
                cache.observe<BannerResult>(type),
                bannerList.map { cache.save(it, type) }
                    .onErrorResumeNext { e: Throwable ->
                        val cached = cache.read<BannerResult>(type)
                        if (cached != null) {
                            // The true flag marks this value as coming from the cache fallback
                            // rather than from a fresh response.
                            Observable.just(Cacheable(cached, true))
                        } else {
                            Observable.error<Cacheable<BannerResult>>(e)
                        }
                    }
            ).subscribeOn(Schedulers.io())
        } else {
            bannerList.map { cache.save(it, type) }
                .onErrorResumeNext { e: Throwable ->
                    val cached = cache.read<BannerResult>(type)
                    if (cached != null) {
                        Observable.just(Cacheable(cached, true))
                    } else {
                        Observable.error<Cacheable<BannerResult>>(e)
                    }
                }
        }
        // Only success is assigned, so a failure reaches NBSubscriber.onError and the null error
        // callback does nothing.
        val callbacks = ResultCallbacks<Cacheable<BannerResult>>()
        callbacks.success = {
            banners.value = it.data.data.list
        }
        var scheduled = observable
        if (callbacks.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        if (callbacks.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        // Kept so the next loadBanners call can unsubscribe it.
        subscription = scheduled.subscribe(ResultObserver(callbacks))
        firstLoad = false
    }

    /**
     * Adapts the untyped NBSubscriber to the typed callbacks; the unchecked cast relies on the
     * chain emitting only Cacheable<BannerResult>.
     */
    private class ResultObserver(private val callbacks: ResultCallbacks<Cacheable<BannerResult>>) : NBSubscriber<Any?>() {

        override fun onError(e: ApiException?) {
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onNext(result: Any?) {
            callbacks.success?.invoke(result as Cacheable<BannerResult>)
        }
    }
}
