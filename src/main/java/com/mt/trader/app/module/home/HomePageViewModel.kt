/*
 * Drives two parts of the home page. The first loads quick-entry icons from a cache-then-network
 * stream. It keeps icons whose showState is 1, rewrites share-link icons and posts the list to
 * iconsData. The second builds the tab bar from titles stored as JSON, or from defaults. It pairs
 * each title list with its column codes and posts the pair to tabTitlesData. Becoming visible
 * reloads the icons, and onDestory unsubscribes the pending requests.
 */
package com.mt.trader.app.module.home

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import common.data.cache.CacheStore
import com.alibaba.fastjson.JSON
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.home.tab.TabNames
import com.mt.trader.app.module.webview.data.RightAction
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.HomeIcons
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.lang.reflect.Type

class HomePageViewModel : LifecycleViewModel() {

    private var homeIconsSubscription: Subscription? = null
    /**
     * Passed to JsonCache, so only the first loadHomeIcons call builds its cache with true.
     */
    private var firstLoad = true
    val iconsData = MutableLiveData<ArrayList<QuickEntry>>()
    val tabTitlesData = MutableLiveData<Pair<List<String>,List<String>>>()

    private var pendingSubscription: Subscription? = null


    /**
     * 首页-icons请求
     */
    fun loadHomeIcons() {
        // Unsubscribing first means repeated refreshes from onUserVisible leave only the latest
        // request running.
        homeIconsSubscription?.unsubscribe()
        val step1 =
            HttpApiFactory.getAppSystemApi().getHomeIcons(BannerMananger.getApplicationCode(), "xggjz")
        val cache = JsonCache("home_icons", firstLoad)
        val type = HomeIconsTypeToken().type
        val stream: Observable<out Cacheable<Result<List<HomeIcons>>>>
        if (cache.useCache) {
            // concat emits the cached icons, then subscribes to the network. The onNext below
            // therefore can run twice, and the network list replaces the cached one.
            stream = Observable.concat(
                cache.observe(type),
                step1.map(HomeIconsCacheWrapper(cache, type)).onErrorResumeNext(HomeIconsCacheFallback(cache, type))
            ).subscribeOn(Schedulers.io())

        } else {
            stream = step1.map(HomeIconsNetWrapper(cache, type)).onErrorResumeNext(HomeIconsErrorFallback(cache, type))
        }
        // HomeIconsDataExtractor strips the Cacheable wrapper after observeOn, so cached and
        // network results are handled the same way.
        homeIconsSubscription =
            stream.observeOn(AndroidSchedulers.mainThread()).map(HomeIconsDataExtractor)
            .subscribe(object : SessionEventHandler<Result<List<HomeIcons>>>() {
            override fun onNext(res: Result<List<HomeIcons>>) {
                val icons = res.data
                // Null data posts nothing, so the last icon list stays shown.
                if (icons != null) {
                    val entryList = ArrayList<QuickEntry>()
                    entryList.clear()
                    icons.forEach {
                        if (it.showState == 1) {  //后台选择显示该icon为1
                            val content = it.content
                            when {
                                // This must run before the QuickEntry below, because
                                // appendShareParams rewrites it.content in place and QuickEntry
                                // reads the rewritten value.
                                content.contains("shareETF") -> appendShareParams(it)
                            }
                            entryList.add(QuickEntry(it.isNeedLogin, it.iconUrl, it.name, it.content, HomeIconsEmptyAction))
                        }
                    }
                    // A fresh list is posted on each emission, so hidden icons drop out.
                    iconsData.postValue(entryList)
                }
            }
        })
        firstLoad = false
    }


    //刷新icon数据
    fun refreshIcons() {
        loadHomeIcons()
    }

    // 将导航栏标题映射为对应的栏目编码，未知标题跳过
    fun mapTitlesToCodes(titles: List<String>): List<String> {
        // Titles without a match add nothing, so codes can be shorter than titles and indexes may
        // not line up. For example, ["要闻", "X", "港股"] gives ["ztcj_50", "hk.stock"]. A repeated
        // title gives a repeated code.
        val codes = ArrayList<String>()
        for (title in titles) {
            when (title) {
                "A股" -> codes.add("ztcj_155")
                "专栏" -> codes.add("exclusive")
                "公司" -> codes.add("ztcj_51")
                "公告" -> codes.add("ztcj_53")
                "市场" -> codes.add("ztcj_52")
                "必读" -> codes.add("ztcj_54")
                "新股" -> codes.add("ztcj_87")
                "港股" -> codes.add("hk.stock")
                "研究" -> codes.add("ztcj_59")
                "自选" -> codes.add("optional")
                "要闻" -> codes.add("ztcj_50")
                "7X24" -> codes.add("7_24")
            }
        }
        return codes
    }

    // 读取已保存的导航栏标题，没有则使用默认标题
    fun loadSavedTitles(): List<String> {
        // An empty default means a missing key falls through to TabNames.defaultTabs.
        val discoverJson = CacheStore.getString(NBApplication.getInstance(), "tab_json_file", "titles", "")
        if (!TextUtils.isEmpty(discoverJson)) {
            val savedTitles = JSON.parseArray(discoverJson, String::class.java).toList()
            // A stored empty array also falls back to the defaults.
            if (!savedTitles.isNullOrEmpty()) {
                return savedTitles
            }
        }
        return TabNames.defaultTabs.toList()
    }

    //加载首页导航栏
    fun refreshTabTitles(){
        val tabTitles = loadSavedTitles()
        val tabTitlesCode = mapTitlesToCodes(tabTitles)
        // LiveData.value uses setValue, so this method must be called on the main thread, unlike
        // the postValue calls above.
        tabTitlesData.value = Pair(tabTitles, tabTitlesCode)
    }

    override fun onDestory() {
        super.onDestory()
        // pendingSubscription is unsubscribed here together with the icon request.
        pendingSubscription?.unsubscribe()
        homeIconsSubscription?.unsubscribe()
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // Only becoming visible triggers a reload; hiding the page does nothing.
        if (isVisible) {
            refreshIcons()
        }
    }



    /**
     * Inserts missing share parameters into the icon's link, each just before the first occurrence
     * of "title". For "x?title=T&des=D", the three inserts give
     * "x?shareTitle=D&content=T&rightAction=<share value>&title=T&des=D". Each later insert lands
     * after the earlier ones, because "shareTitle" does not contain lowercase "title".
     */
    private fun appendShareParams(icon: HomeIcons) {
        val builder = StringBuilder(icon.content)
        // Links without "title" are left unchanged and are not encoded.
        if (builder.indexOf("title") < 0) return
        val query = UrlNavigator.parseQueryParams(UrlNavigator.parseUri(builder.toString()))
        // 拼接shareTitle、content、rightAction
        query["des"]?.let { des ->
            if (!query.containsKey("shareTitle")) {
                builder.insert(builder.indexOf("title"), "shareTitle=$des")
            }
        }

        query["title"]?.let { title ->
            if (!query.containsKey("content")) {
                builder.insert(builder.indexOf("title"), "&content=$title")
            }
        }

        if (!query.containsKey("rightAction")) {
            builder.insert(builder.indexOf("title"), "&rightAction=${RightAction.SHARE.value}&")
        }

        // The encoded link is written back into the HomeIcons object itself.
        icon.content = NavigationUrls.encodeQueryParams(builder.toString())
    }

    /**
     * Carries the generic Result<List<HomeIcons>> type to JsonCache's observe, save and read.
     */
    class HomeIconsTypeToken : TypeToken<Result<List<HomeIcons>>?>()

    internal class HomeIconsCacheWrapper<T : Any>(
        private val cache: JsonCache,
        private val type: Type
    ) : Func1<T, Cacheable<T>> {
        override fun call(value: T): Cacheable<T> {
            return cache.save(value, type)
        }
    }

    /**
     * A non-null cache.read result is emitted with isCache = true. Otherwise the original
     * throwable continues to the subscriber.
     */
    internal class HomeIconsCacheFallback<T : Any>(
        private val cache: JsonCache,
        private val type: Type
    ) : Func1<Throwable?, Observable<out Cacheable<T>>> {
        override fun call(e: Throwable?): Observable<out Cacheable<T>> {
            val cacheData = cache.read(type) as T?
            return if (cacheData != null) {
                Observable.just(Cacheable(data = cacheData, isCache = true))
            } else {
                Observable.error(e)
            }
        }
    }

    internal class HomeIconsNetWrapper<T : Any>(
        private val cache: JsonCache,
        private val type: Type
    ) : Func1<T, Cacheable<T>> {
        override fun call(value: T): Cacheable<T> {
            return cache.save(value, type)
        }
    }

    /**
     * Same logic as HomeIconsCacheFallback, used when the cache is not enabled.
     */
    internal class HomeIconsErrorFallback<T : Any>(
        private val cache: JsonCache,
        private val type: Type
    ) : Func1<Throwable?, Observable<out Cacheable<T>>> {
        override fun call(e: Throwable?): Observable<out Cacheable<T>> {
            val cacheData = cache.read(type) as T?
            return if (cacheData != null) {
                Observable.just(Cacheable(data = cacheData, isCache = true))
            } else {
                Observable.error(e)
            }
        }
    }

    /**
     * This is a singleton, so one instance serves every load.
     */
    object HomeIconsDataExtractor : Func1<Cacheable<Result<List<HomeIcons>>>, Result<List<HomeIcons>>> {
        override fun call(cacheable: Cacheable<Result<List<HomeIcons>>>): Result<List<HomeIcons>> {
            return cacheable.data
        }
    }

    // 点击icon时不做额外处理
    object HomeIconsEmptyAction : () -> Unit{
        override fun invoke(){

        }
    }


}
