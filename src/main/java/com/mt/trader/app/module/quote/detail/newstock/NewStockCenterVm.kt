/*
 * Loads two feeds for a screen, a banner list and a set of icons, and publishes them through
 * LiveData for the view to observe. Each feed comes from a network call wrapped with a JSON disk
 * cache. Each loader cancels its previous subscription, then either puts a cached emission ahead
 * of the network one or uses the network alone. In both cases it saves each network result and
 * falls back to the last saved copy on failure. Visibility changes trigger reloads through load,
 * and onDestory cancels both subscriptions.
 */
package com.mt.trader.app.module.quote.detail.newstock

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.module.banner.BannerHelper
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.BannerResult
import com.sina.ggt.httpprovider.data.HomeIcons
import com.sina.ggt.httpprovider.data.Result
import java.lang.reflect.Type
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class NewStockCenterVm : LifecycleViewModel() {
  /**
   * Receives an empty list when the response carries no banners, and null when the request fails
   * with nothing cached to fall back on.
   */
  val banners = MutableLiveData<List<BannerData>?>()
  /**
   * Kept so a reload or onDestory can cancel the request still in flight.
   */
  private var bannerSubscription: Subscription? = null

  val homeIcons = MutableLiveData<List<HomeIcons>?>()
  private var iconsSubscription: Subscription? = null

  /**
   * True only until loadBanners has run once; the banner cache gets this instead of the caller's
   * flag, so load(true) does not change how banners use the cache.
   */
  private var firstLoad = true

  private fun loadBanners() {
    // Cancels any earlier request so two loads cannot both write to banners.
    bannerSubscription?.unsubscribe()
    val observable1 = BannerHelper.loadBannerList("BANNER", "flzq.xgzx")

    val cache = JsonCache("new_stock_banner", firstLoad)
    val resultType = BannerResultType().type
    // With the cache enabled, the cached copy is emitted first, then the network result
    bannerSubscription = (if (cache.useCache) {
      val observable2 = cache.observe<BannerResult>(resultType)
      val observable1WithCache =
        observable1
          .map(CacheWrapper<BannerResult, Cacheable<BannerResult>>(cache, resultType))
          .onErrorResumeNext(CacheFallback(cache, resultType))
      // concat subscribes to the network observable only after the cached one completes, so any
      // cached value reaches onNext before the fresh one.
      Observable.concat(observable2, observable1WithCache)
        .subscribeOn(Schedulers.io())
    } else {
      // Network only, but each success is still saved and a failure still falls back to the saved
      // copy.
      observable1
        .map(ResultWrapper<BannerResult, Cacheable<BannerResult>>(cache, resultType))
        .onErrorResumeNext(ErrorFallback(cache, resultType))
    }).observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : SessionEventHandler<Cacheable<BannerResult>>() {
        override fun onNext(data: Cacheable<BannerResult>) {
          val result = data.data
          val bannerList = mutableListOf<BannerData>()
          // A null or empty list from the response posts an empty list rather than null; otherwise
          // its items are copied into a new list.
          if (result.data?.list != null && result.data?.list.orEmpty().size > 0) {
            bannerList.addAll(result.data.list)
          }
          banners.value = bannerList
        }

        override fun onError(e: ApiException?) {
          super.onError(e)
          banners.value = null
        }
      })
    // Set after subscribing, so every later call builds the banner cache with false.
    firstLoad = false
  }

  private fun loadHomeIcons(load: Boolean) {
    iconsSubscription?.unsubscribe()

    val observable1 = HttpApiFactory.getAppSystemApi()
      .getHomeIcons(BannerMananger.getApplicationCode(), "flzqxgzx")

    // The icon cache flag comes from the caller, unlike the banner cache.
    val cache = JsonCache("ipo_icon", load)
    val resultType = HomeIconsResultType().type
    val observable = if (cache.useCache) {
      val observable2 = cache.observe<Result<List<HomeIcons>>>(resultType)
      val observable1WithCache =
        observable1
          .map(IconsCacheWrapper<Result<List<HomeIcons>>, Cacheable<Result<List<HomeIcons>>>>(cache, resultType))
          .onErrorResumeNext(IconsCacheFallback(cache, resultType))

      Observable.concat(observable2, observable1WithCache)
        .subscribeOn(Schedulers.io())
    } else {
      observable1
        .map(IconsResultWrapper<Result<List<HomeIcons>>, Cacheable<Result<List<HomeIcons>>>>(cache, resultType))
        .onErrorResumeNext(IconsErrorFallback(cache, resultType))
    }

    val callbacks = ResultCallbacks<Cacheable<Result<List<HomeIcons>>>>()
    callbacks.onSuccess {
      // Null payloads and emissions with same set are skipped, leaving the previous icons in
      // place. Only icons with showState 1 are posted, e.g. of states 1, 0, 1 the first and third
      // are kept.
      if (it.data.data != null && !it.same) {
        val filterData = mutableListOf<HomeIcons>()
        it.data.data.forEach { icons ->
          if (icons.showState == 1) {
            filterData.add(icons)
          }
        }
        homeIcons.value = filterData
      }
    }

    // Threading is added only when the ResultCallbacks flags ask for it; this method sets nothing
    // on callbacks but onSuccess.
    var scheduled = observable
    if (callbacks.subscribeOnIo) {
      scheduled = observable.subscribeOn(Schedulers.io())
    }
    if (callbacks.observeOnMain) {
      scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
    }
    iconsSubscription = scheduled.subscribe(object : NBSubscriber<Cacheable<Result<List<HomeIcons>>>>() {
      override fun onError(e: ApiException?) {
        super.onError(e)
        // Forwards to an error callback if one was registered; only onSuccess is registered above.
        callbacks.error?.invoke(e)
      }

      override fun onNext(t: Cacheable<Result<List<HomeIcons>>>) {
        callbacks.success?.invoke(t)
      }
    })
  }

  /**
   * The flag only reaches the icon cache; banners always use firstLoad.
   */
  fun load(load: Boolean = false) {
    loadBanners()
    loadHomeIcons(load)
  }

  override fun onDestory() {
    super.onDestory()
    bannerSubscription?.unsubscribe()
    iconsSubscription?.unsubscribe()
  }

  override fun onUserVisible(visible: Boolean) {
    super.onUserVisible(visible)
    // Each time the screen becomes visible both feeds reload, with the icon cache flag set to
    // true.
    if (visible) {
      load(true)
    }
  }


  /**
   * Saves each network banner result through cache.save and passes on the Cacheable it returns.
   */
  private class CacheWrapper<T : Any, R>(
    private val cache: JsonCache,
    private val type: Type
  ) : Func1<T, Cacheable<T>> {

    override fun call(t: T): Cacheable<T> {
      return cache.save(t, type)
    }
  }

  /**
   * On a network error, emits the last saved banner result wrapped with true as the second
   * argument. When nothing is saved it rethrows the original error, which reaches onError and sets
   * banners to null.
   */
  private class CacheFallback(
    private val cache: JsonCache,
    private val type: Type
  ) : Func1<Throwable, Observable<out Cacheable<BannerResult>>> {

    override fun call(t: Throwable): Observable<out Cacheable<BannerResult>> {
      val result: BannerResult? = cache.read<BannerResult>(type)
      return if (result != null) {
        Observable.just(Cacheable(result, true))
      } else {
        Observable.error(t)
      }
    }
  }

  /**
   * Same save step as CacheWrapper, used on the path without a separate cached emission.
   */
  private class ResultWrapper<T : Any, R>(
    private val cache: JsonCache,
    private val type: Type
  ) : Func1<T, Cacheable<T>> {

    override fun call(t: T): Cacheable<T> {
      return cache.save(t, type)
    }
  }

  /**
   * Same fallback as CacheFallback, used on the network-only path.
   */
  private class ErrorFallback(
    private val cache: JsonCache,
    private val type: Type
  ) : Func1<Throwable, Observable<out Cacheable<BannerResult>>> {

    override fun call(t: Throwable): Observable<out Cacheable<BannerResult>> {
      val result: BannerResult? = cache.read<BannerResult>(type)
      return if (result != null) {
        Observable.just(Cacheable(result, true))
      } else {
        Observable.error(t)
      }
    }
  }

  /**
   * Saves each network icons result through cache.save and passes on the Cacheable it returns.
   */
  private class IconsCacheWrapper<T : Any, R>(
    private val cache: JsonCache,
    private val type: Type
  ) : Func1<T, Cacheable<T>> {

    override fun call(t: T): Cacheable<T> {
      return cache.save(t, type)
    }
  }

  /**
   * On a network error, emits the saved icons wrapped with true, or rethrows the original error
   * when nothing is saved.
   */
  private class IconsCacheFallback(
    private val cache: JsonCache,
    private val type: Type
  ) : Func1<Throwable, Observable<out Cacheable<Result<List<HomeIcons>>>>> {

    override fun call(t: Throwable): Observable<out Cacheable<Result<List<HomeIcons>>>> {
      val result: Result<List<HomeIcons>>? = cache.read<Result<List<HomeIcons>>>(type)
      return if (result != null) {
        Observable.just(Cacheable(result, true))
      } else {
        Observable.error(t)
      }
    }
  }

  /**
   * Same save step as IconsCacheWrapper for the network-only path.
   */
  private class IconsResultWrapper<T : Any, R>(
    private val cache: JsonCache,
    private val type: Type
  ) : Func1<T, Cacheable<T>> {

    override fun call(t: T): Cacheable<T> {
      return cache.save(t, type)
    }
  }

  /**
   * Same fallback as IconsCacheFallback for the network-only path.
   */
  private class IconsErrorFallback(
    private val cache: JsonCache,
    private val type: Type
  ) : Func1<Throwable, Observable<out Cacheable<Result<List<HomeIcons>>>>> {

    override fun call(t: Throwable): Observable<out Cacheable<Result<List<HomeIcons>>>> {
      val result: Result<List<HomeIcons>>? = cache.read<Result<List<HomeIcons>>>(type)
      return if (result != null) {
        Observable.just(Cacheable(result, true))
      } else {
        Observable.error(t)
      }
    }
  }


  /**
   * Subclassing TypeToken keeps the full generic type at runtime, so Gson can read the cached JSON
   * back as Result<List<HomeIcons>> despite type erasure.
   */
  internal class HomeIconsResultType : TypeToken<Result<List<HomeIcons>>>()

  /**
   * Captures BannerResult as a Type for the cache's save and read calls.
   */
  internal class BannerResultType : TypeToken<BannerResult>()

}
