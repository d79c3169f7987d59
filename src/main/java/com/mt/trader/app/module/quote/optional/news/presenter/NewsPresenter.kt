/*
 * Loads news for the user's saved stocks into an OptionalNewsView one page at a time, with a JSON
 * cache as fallback. buildStockBeans picks up to ten stock codes. loadNews sends them with a time
 * cursor, reshapes the reply into the list model the view uses and layers the cache over the call.
 * It then sends the outcome to view methods on the main thread. refresh restarts from the top,
 * while loadInitial continues after the last item. The page, lastCtime, hasLoaded and firstLoad
 * fields persist across calls.
 */
package com.mt.trader.app.module.quote.optional.news.presenter

import com.nortevio.appframework.LazyPresenter
import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.quote.optional.news.view.OptionalNewsView
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.RequestOptionCode
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseBean
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsResult
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsStockBean

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewsPresenter(converter: ObservableConverter?, view: OptionalNewsView?): LazyPresenter<ObservableConverter, OptionalNewsView>(converter, view) {

    /**
     * Reset on refresh and raised after each non-empty page, but the request itself is built from
     * lastCtime rather than page.
     */
    internal var page = 0
    private var subscription: Subscription? = null
    /**
     * Time cursor set to the ctime of the last mapped item. It is 0 after a refresh, so the next
     * request starts from the top.
     */
    private var lastCtime: Long = 0
    /**
     * Set once any non-empty list has been shown. On error it decides between keeping the current
     * list and showing the error view.
     */
    private var hasLoaded: Boolean = false

    /**
     * A loaded page with fewer items than this shows the no-more view, for example 12 < 20.
     */
    private var pageSize = 20

    /**
     * Passed to JsonCache and cleared right after the first subscription, so only the first
     * loadNews call runs with it true.
     */
    private var firstLoad = true

    private fun buildStockBeans(): Array<OptionalNewsStockBean> {
        val beans = ArrayList<OptionalNewsStockBean>()
        val stocks = OptionalStockStore.loadStocks(OptionalStockStore.md5(OptionalStockStore.StockMarket.ALL.label), OptionalStockStore.getStockKey())
        for (i in stocks.indices) {
            // Stocks in the COMEX and FHSI markets are skipped, with the comparison ignoring case.
            if (stocks[i].market.equals("COMEX", ignoreCase = true) || stocks[i].market.equals("FHSI", ignoreCase = true)) {
                continue
            }
            val bean = OptionalNewsStockBean()
            bean.market = stocks[i].market
            bean.symbol = stocks[i].symbol
            beans.add(bean)
            // Stops at ten eligible stocks. For example, with 15 saved stocks of which 2 are
            // COMEX, the first ten non-COMEX ones are kept.
            if (beans.size == 10) {
                break
            }
        }
        return beans.toTypedArray()
    }

    private fun loadNews(isRefresh: Boolean = true) {
        // Drops any earlier in-flight request, so its late response cannot reach the view or move
        // lastCtime.
        unsubscribe()
        if (isRefresh) {
            page = 0
            lastCtime = 0
        }

        val beans = ArrayList<String>()
        val stocks = buildStockBeans()
        for (s in stocks) {
            // Each code is market followed by symbol with no separator, such as "hk" + "00700"
            // giving "hk00700".
            beans.add(s.market + s.symbol)
        }
        val codeRequest = RequestOptionCode(beans,0,lastCtime,20)

        val call: Observable<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>> =
                HttpApiFactory.getNewStockApi().getZTOptionNewsList(codeRequest).map {
                    // Rebuilds the reply as the list model. The server code is copied. Each item
                    // keeps its show time, id, title and sort timestamp as ctime, only its first
                    // stock, an empty media string and type "1".
                    val optionalNewsReponseListBeanOptionalNewsResult: OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>> = OptionalNewsResult()
                    val optionalNewsReponseListBean: OptionalNewsReponseBean<List<OptionalNewsReponseListBean>> = OptionalNewsReponseBean()
                    val listItems = ArrayList<OptionalNewsReponseListBean>()
                    optionalNewsReponseListBeanOptionalNewsResult.code = it.code
                    optionalNewsReponseListBeanOptionalNewsResult.data = optionalNewsReponseListBean
                    optionalNewsReponseListBean.list = listItems
                    if(it?.data != null && !it.data?.data!!.isEmpty()){
                        it?.data?.data?.forEach {
                            val listItem = OptionalNewsReponseListBean()
                            listItem.ctime_str = it.showTime
                            listItem.news_id = it.newsId
                            listItem.media = ""
                            val  stock = OptionalNewsReponseListBean.StockBean()
                            if(!it.stocks.isEmpty()){
                                stock.market = it.stocks[0].stockMarket
                                stock.symbol = it.stocks[0].stockCode
                            }
                            listItem.stock = stock
                            listItem.title = it.title
                            listItem.ctime = it.sortTimestamp
                            listItem.type = "1"
                            listItems.add(listItem)
                        }
                    }
                    if (!listItems.isEmpty()) {
                        // The cursor moves as soon as a network page is mapped, and an empty page
                        // leaves it unchanged.
                        lastCtime = listItems[listItems.size - 1].ctime
                    }
                    optionalNewsReponseListBeanOptionalNewsResult
                };

        val type = object : TypeToken<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>() {

        }.type

        val cache = JsonCache("home_option_news", firstLoad)
        var cachedCall: Observable<Cacheable<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>>
        // With the cache in use, the view may get two results: the stored one first, then the
        // network one, which is saved as it passes. A network failure falls back to a fresh cache
        // read, and the error only surfaces if nothing is stored.
        if (cache.useCache) {
            // cached data is emitted first, then the network result
            cachedCall = Observable.concat(cache.observe<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>(type), call.map { t -> cache.save(t, type) }
                    .onErrorResumeNext { e ->
                        val result = cache.read<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>(type)
                        if (result != null) {
                            Observable.just(Cacheable(result, true))
                        } else {
                            Observable.error<Cacheable<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>>(e)
                        }
                    })
                    .subscribeOn(Schedulers.io())
        } else {
            // Without the cache, only refreshes save or fall back to stored data. Load-more pages
            // are wrapped as not cached, so the cache holds only first pages.
            cachedCall = call.map { t -> if (isRefresh) cache.save(t, type) else Cacheable(t, false) }
                    .onErrorResumeNext { e ->
                        val result = if (isRefresh) cache.read<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>(type) else null
                        if (result != null) {
                            Observable.just(Cacheable(result, true))
                        } else {
                            Observable.error<Cacheable<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>>(e)
                        }
                    }
                    .subscribeOn(Schedulers.io())
        }

        // Results are delivered on the main thread, because the subscriber calls view methods
        // directly.
        cachedCall = cachedCall.observeOn(AndroidSchedulers.mainThread())

        subscription = cachedCall
                .subscribe(object : SessionEventHandler<Cacheable<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>>() {
                    override fun onNext(cacheable: Cacheable<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>>?) {
                        view.hideLoadMore()
                        // A missing code counts as -1. Only code 0 changes the content, and any
                        // other code just hides the load-more footer.
                        val code = if (cacheable?.data?.code  != null) cacheable?.data?.code  else -1
                        if (code == 0) {
                            view.showContentView()
                            val listItems = cacheable?.data?.data?.list
                            // A refresh replaces the list, or shows the empty view when nothing
                            // came back.
                            if (isRefresh) {
                                if (listItems != null && !listItems.isEmpty()) {
                                    hasLoaded = true
                                    view.setNews(listItems)
                                    page ++
                                } else {
                                    view.notifyDataChanged()
                                    view.showEmptyView()
                                }
                            } else {
                                if (listItems != null && !listItems.isEmpty()) {
                                    hasLoaded = true
                                    view.appendNews(listItems)
                                    page ++

                                    if (listItems.size < pageSize) {
                                        view.showNoMoreView()
                                    }
                                } else {
                                    view.notifyDataChanged()
                                    view.showNoMoreView()
                                }
                            }
                        }
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // Once content has been shown, an error keeps it on screen instead of
                        // switching to the error view.
                        if (hasLoaded) {
                            view.notifyDataChanged()
                        } else {
                            view.showErrorView()
                        }
                        view.hideLoadMore()
                    }
                })

        // addSubscription registers the request with the presenter so it can be released along
        // with the others it holds.
        firstLoad = false
        addSubscription(subscription)
    }

    /**
     * isPtr goes to showProgressView. loadNews then resets page and lastCtime by its default
     * isRefresh of true.
     */
    fun refresh(isPtr: Boolean) {
        page  = 0
        view.showProgressView(isPtr)
        loadNews()
    }

    /**
     * Shows the load-more footer, clears any no-more state and fetches the page after lastCtime,
     * appending it to the list.
     */
    fun loadInitial() {
        view.showLoadMore()
        view.hideNoMoreView()
        loadNews(false)
    }
}
