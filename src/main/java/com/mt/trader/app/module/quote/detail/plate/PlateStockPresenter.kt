/*
 * Loads the stocks of a plate from the quote socket, adds names and markets over HTTP, keeps them
 * live through socket subscriptions and throttles redraws. fetchStocks requests instrument codes
 * for the range 0..endId, builds Stock objects and fills them in from getStockInfo, and each
 * successful result replaces stocks. cancelSubscriptions then drops both socket groups and posts
 * permissionRunnable to resubscribe. StockUpdateEvents are copied into stocks in place and redrawn
 * with a delay. showProgress2 and finishRefresh tear down and restore the bus, the request and the
 * subscriptions.
 */
package com.mt.trader.app.module.quote.detail.plate

import android.os.Handler
import com.nortevio.appframework.LazyPresenter
import com.nortevio.logutil.LogUtil
import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Industry
import com.lorneza.data.Stock
import com.lorneza.data.result.FdResult
import com.lorneza.data.result.StockInfoResult
import com.lorneza.httpprovider.ApiFactory
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.QuoteObservables
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.common.events.UserStockPermissionEvent
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.TrendMode
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.exchangeSymbol
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class PlateStockPresenter(baseModel: ObservableConverter, view: PlateStockView) :
    LazyPresenter<ObservableConverter, PlateStockView>(baseModel, view) {

    /**
     * Rebuilt on every fetchStocks call; isHkex, and so permissionRunnable, reads its exchange.
     */
    private var industry: Industry? = null
    private var stocks: List<Stock>? = null

    private var loading = false

    private var stock: Stock? = null
    private var sortType = TrendMode.DownHigh
    /**
     * Upper end of the requested range. Every fetch starts at 0, so loadMore grows this by
     * pageStep and refetches the whole list instead of appending: 100 becomes 200 and the range
     * 0..200 is requested.
     */
    private var endId = 100L
    private var pageStep = 100L
    private var noMore = false

    private var subscription: Subscription? = null
    /**
     * Passed to Industry.buildIndustry. changeSortType pairs true with HighDown, false with
     * DownHigh and null with Normal.
     */
    private var sortDesc: Boolean? = null

    private var firstPageSub: SubscriptionGroup? = null
    private var secondPageSub: SubscriptionGroup? = null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, and
     * refreshRunnable runs there.
     */
    private val handler = Handler()
    /**
     * Pushes the list only when finishLoading() returns true, and loading is cleared only on that
     * path, so a burst of pushes leaves at most one redraw pending.
     */
    private val refreshRunnable = Runnable {
        if (finishLoading()) {
            loading = false
            view.showStockList(stocks, noMore)
        }
    }

    /**
     * Runs on quoteClient. For HKEX, when UserManager reports the user as not enabled,
     * subscribeBatches splits the list; every other case subscribes the whole list.
     */
    private val permissionRunnable = Runnable {
        if (isHkex()) {
            if (UserManager.getInstance().isEnabled) {
                subscribeAll(stocks)
            } else {
                subscribeBatches(stocks)
            }
        } else {
            subscribeAll(stocks)
        }
    }

    private fun scheduleRefresh() {
        if (!loading) {
            loading = true
            handler.postDelayed(refreshRunnable, 1200)
        }
    }

    private fun fetchStocks(stock: Stock?, sort: Boolean?, startId: Long, endId: Long): Observable<List<Stock>> {
        industry = Industry.buildIndustry(stock, sort)
        LogUtil.d("PlateStockPresenter${startId}startId-----${endId}endId")
        return QuoteObservables.requestInstruments(industry, startId, endId)
            .flatMap(object : Func1<List<String>, Observable<List<Stock>>> {
                override fun call(t: List<String>?): Observable<List<Stock>> {
                    val stocks = t!!.map {
                        val stock = Stock()
                        stock.exchange = industry?.exchange
                        // keep only the code before the exchange suffix
                        stock.symbol = it.substring(0, it.indexOf("."))
                        // For example, the instrument "ABC.X" yields "ABC", which is then replaced
                        // by getDisplayCode().
                        stock.symbol = stock.getDisplayCode()
                        stock
                    }
                    // The comma-joined exchangeSymbols fetch info for all stocks in one call, and
                    // StockInfoMapper fills those same objects.
                    val stocksCodes = stocks.joinToString(",") {
                        it.exchangeSymbol
                    }
                    LogUtil.d("PlateStockPresenter stocksCodes: $stocksCodes")
                    return ApiFactory.getQuoteApi().getStockInfo("", stocksCodes).map(StockInfoMapper(stocks))
                }
            })

    }

    private fun isHkex(): Boolean {
        return industry?.exchange == "HKEX"
    }

    /**
     * For each response entry, the first stock with a matching exchangeSymbol gets the entry's
     * name and market. Unmatched entries are ignored, and the input list itself is returned.
     */
    private inner class StockInfoMapper constructor(private val stocks: List<Stock>) :
        Func1<FdResult<StockInfoResult>, List<Stock>> {
        override fun call(
            t: FdResult<StockInfoResult>?
        ): List<Stock> {

            t!!.data.stockMap.entries.forEach { entry ->
                val stock = stocks.firstOrNull {
                    it.exchangeSymbol == entry.key
                }
                stock?.let {
                    it.name = entry.value.name
                    LogUtil.d("PlateStockPresenter${it.name}name")
                    it.market = entry.value.market
                }
            }
            return stocks
        }
    }

    private fun registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Clears loading so that the next push can schedule a redraw again.
     */
    private fun cancelRefresh() {
        handler.removeCallbacks(refreshRunnable)
        NBApplication.getInstance().quoteClient.removeTask(permissionRunnable)
        loading = false
    }

    /**
     * The cancels are posted to quoteClient before permissionRunnable, so resubscription is queued
     * behind the teardown of the old groups.
     */
    private fun cancelSubscriptions() {
        cancelSocketSub(firstPageSub)
        cancelSocketSub(secondPageSub)
        NBApplication.getInstance().quoteClient.post(permissionRunnable)
    }

    private fun subscribeAll(stocks: List<Stock>?) {
        stocks?.also {
            firstPageSub = QuoteRequests.buildSubscribeBatchForList(it)
        }
    }

    /**
     * For example, 45 stocks give a subscribe batch for indices 0..19 and a refresh batch for the
     * other 25. ArrayList copies each subList view into its own list.
     */
    private fun subscribeBatches(stocks: List<Stock>?) {
        if (stocks == null) return

        if (stocks.size > 20) {
            val first = stocks.subList(0, 20)
            val second = stocks.subList(20, stocks.size)

            firstPageSub = QuoteRequests.buildSubscribeBatchForList(ArrayList(first))
            secondPageSub = QuoteRequests.buildRefreshBatchForList(ArrayList(second))
        } else {
            firstPageSub = QuoteRequests.buildSubscribeBatchForList(stocks)
        }
    }

    private fun unregisterBus() {
        EventBus.getDefault().unregister(this)
    }

    private fun unsubscribeRx(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    private fun cancelSocketSub(subscription: SubscriptionGroup?) {
        if (subscription != null && !subscription.isCancelled) {
            NBApplication.getInstance().quoteClient.post { subscription.cancelAll() }
        }
    }

    private fun notifySortAndReload() {
        view.showSortState(sortType)
        loadFirstPage(stock, sortDesc)
    }

    /**
     * Moves the reported mode one step in the cycle Normal, HighDown, DownHigh, Normal, sets the
     * matching sortDesc, then updates the header and reloads.
     */
    fun changeSortType(quoteSortType: TrendMode) {
        when (quoteSortType) {
            TrendMode.Normal -> {
                sortType = TrendMode.HighDown
                sortDesc = true
            }
            TrendMode.HighDown -> {
                sortType = TrendMode.DownHigh
                sortDesc = false
            }
            TrendMode.DownHigh -> {
                sortType = TrendMode.Normal
                sortDesc = null
            }
        }
        notifySortAndReload()
    }

    fun loadFirstPage(stock: Stock?, sort: Boolean?) {
        // Cancels pending redraws, the socket groups and the previous request first, so a response
        // for an older sort is no longer delivered.
        cancelRefresh()
        cancelSocketSub(firstPageSub)
        cancelSocketSub(secondPageSub)
        subscription?.unsubscribe()
        sortDesc = sort
        subscription = fetchStocks(stock, sort, 0, endId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<List<Stock>>() {

                override fun onNext(t: List<Stock>?) {
                    if (t?.isNotEmpty() == true) {
                        stocks = t
                        view.showContent()
                        // For example, with endId 100, 80 stocks give 80 < 101, so noMore is true.
                        noMore = t.size < endId + 1
                        view.showStockList(t, noMore)
                        cancelSubscriptions()
                        return
                    } else {
                        view.showEmpty()
                    }
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    view.showError()
                }
            })
    }

    /**
     * Unlike loadFirstPage, this does not call showContent or cancel pending redraws; it only
     * replaces the running request. After one call endId is 200, so 150 stocks end paging.
     */
    fun loadMore() {
        endId += pageStep
        subscription?.unsubscribe()
        subscription = fetchStocks(stock, sortDesc, 0, endId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<List<Stock>>() {

                override fun onNext(t: List<Stock>?) {
                    if (t?.isNotEmpty() == true) {
                        stocks = t
                        noMore = t.size < endId + 1
                        view.showStockList(t, noMore)
                        cancelSubscriptions()
                        return
                    } else {
                        view.showEmpty()
                    }
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    view.showError()
                }
            })

    }

    fun reloadOnPermission() {
        view.showSortState(TrendMode.HighDown)
        loadFirstPage(stock, true)
    }

    fun setStock(stock: Stock?) {
        this.stock = stock
    }

    /**
     * Copies the pushed data into the first stock whose symbol matches and schedules one delayed
     * redraw; pushes for symbols outside the list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        this.stocks?.let {
            for (stock in it) {
                if (stock.symbol == stockEvent.stock.symbol) {
                    stock.copy(stockEvent.stock)
                    scheduleRefresh()
                    break
                }
            }
        }
    }

    /**
     * Without a threadMode, EventBus delivers on the posting thread, so the reload or the view
     * call runs wherever the event was posted.
     */
    @Subscribe
    fun onUserStockPermissionEvent(stockPermission: UserStockPermissionEvent) {
        if (UserManager.getInstance().isEnabled) {
            reloadOnPermission()
        } else {
            view.showLoginRequired()
        }
    }

    override fun showProgress2() {
        super.showProgress2()
        unregisterBus()
        cancelRefresh()
        unsubscribeRx(subscription)
        cancelSocketSub(firstPageSub)
        cancelSocketSub(secondPageSub)
    }

    /**
     * With a list already loaded, this only resubscribes to socket pushes; otherwise it starts a
     * descending first load.
     */
    override fun finishRefresh() {
        super.finishRefresh()
        registerBus()
        if (stocks != null) {
            cancelSubscriptions()
        } else {
            loadFirstPage(stock, true)
        }
    }
}
