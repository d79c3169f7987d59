/*
 * Keeps a list of stocks in step with live quotes and gives the listener a sorted copy whenever
 * the data or the sort mode changes. setStocks stores the source list, lays cached quotes over it,
 * subscribes to those stocks and, with autoRefresh, publishes. Bus StockUpdateEvents update the
 * QuoteManager cache and post a delayed refresh that lays the cache over the list again and
 * republishes. Every publish goes through mergeStocks, which copies the source into a reused list,
 * and then through sortStocks. startListening and stopListening bracket the bus registration, and
 * cancelRefresh drops pending refreshes.
 */
package com.mt.trader.app.module.quote.detail

import android.os.Handler
import com.nortevio.logutil.LogUtil
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.QuoteManager
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.common.base.Strings
import com.google.common.collect.Ordering
import com.mt.trader.app.module.ipo.TrendMode
import com.mt.trader.app.module.quote.optional.OptionalComparators.ChangePercentComparator
import com.mt.trader.app.module.quote.optional.OptionalComparators.LastPriceComparator
import com.mt.trader.app.module.quote.optional.OptionalComparators.StatusComparator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Date

/**
 * autoRefresh decides whether setStocks publishes and whether bus events are applied at all;
 * loader is only called from applyQuoteSort.
 */
class QuoteDetailPresenter(
        private var autoRefresh: Boolean = true,
        private var loader: RefreshCallback = getDefaultLoader(),
        private var listener: QuoteDetailListener = getDefaultListener()) {
    private var code: String? = null
    /**
     * sourceStocks is the caller's own list, and applyCachedQuotes writes into its elements;
     * sortedStocks holds separate Stock copies that are reused between publishes.
     */
    private var sourceStocks: List<Stock>? = null
    private var sortedStocks: MutableList<Stock>? = null
    private var subscription: SubscriptionGroup? = null
    private var refreshing: Boolean = false

    private var quoteSortType: TrendMode = TrendMode.Normal
    private var priceSortType: TrendMode = TrendMode.Normal
    /**
     * Picks the primary comparator in sortStocks, and the last apply*Sort call wins. Equal to
     * priceKey sorts by last price; any other value, including this initial "rise", sorts by
     * change percent.
     */
    private var sortKey: String = "rise"
    private val priceKey: String = "price"
    private val riseKey: String = "rise"

    /**
     * Handler() with no argument binds to the Looper of the thread that constructs it, so the
     * presenter must be built on a thread that has one; refreshRunnable runs on that thread.
     */
    private val handler = Handler()
    // 用缓存行情刷新列表, 重新排序后通知监听者
    private val refreshRunnable = Runnable {
        applyCachedQuotes(sourceStocks)
        listener.onStocksChanged(sortStocks(mergeStocks(sourceStocks)))
        refreshing = false
    }

    /**
     * The next mode is derived from the argument, not from the stored priceSortType: passing
     * HighDown yields DownHigh, and DownHigh wraps back to Normal.
     */
    fun changePriceSort(priceStockSortType: TrendMode) {
        when (priceStockSortType) {
            TrendMode.Normal -> priceSortType = TrendMode.HighDown
            TrendMode.HighDown -> priceSortType = TrendMode.DownHigh
            TrendMode.DownHigh -> priceSortType = TrendMode.Normal
        }
        applyPriceSort(priceSortType)
    }

    /**
     * Uses the same three-step cycle as changePriceSort, but it switches sortKey to change
     * percent.
     */
    fun changeQuoteSort(quoteSortType: TrendMode) {
        when (quoteSortType) {
            TrendMode.Normal -> this.quoteSortType = TrendMode.HighDown
            TrendMode.HighDown -> this.quoteSortType = TrendMode.DownHigh
            TrendMode.DownHigh -> this.quoteSortType = TrendMode.Normal
        }
        applyQuoteSort(this.quoteSortType)
    }

    private fun setPriceSortType(type: TrendMode) {
        priceSortType = type
    }

    private fun setSortKey(sortKey: String) {
        this.sortKey = sortKey
    }

    private fun applyPriceSort(type: TrendMode) {
        setPriceSortType(type)
        setSortKey(priceKey)
        listener.onPriceSortChanged(type)
        listener.onStocksChanged(sortStocks(mergeStocks(sourceStocks)))
    }

    private fun setQuoteSortType(type: TrendMode) {
        quoteSortType = type
    }

    private fun applyQuoteSort(type: TrendMode) {
        setQuoteSortType(type)
        setSortKey(riseKey)
        // With no list yet but a non-empty code, it asks the loader to fetch data instead of
        // notifying. With no list and no code, it publishes an empty list.
        if (sourceStocks == null && !Strings.isNullOrEmpty(code)) {
            loader.onRefresh()
        } else {
            listener.onQuoteSortChanged(type)
            listener.onStocksChanged(sortStocks(mergeStocks(sourceStocks)))
        }
    }

    /**
     * For each listed stock that has a cached quote, it copies the cache into the stock in place
     * and then writes back its own isTop, isFromSina and market values.
     */
    private fun applyCachedQuotes(list: List<Stock>?) {
        if (list == null) {
            return
        }
        if (list.isEmpty()) {
            return
        }
        var i = 0
        val size = list.size
        while (i < size) {
            val source = list[i]
            val isTop = source.isTop
            val isSina = source.isFromSina
            val market = source.market
            QuoteManager.getInstance().getCachedStock(source)?.let {
                source.copy(it)
                source.isFromSina = isSina
                source.market = market
                source.isTop = isTop
            }
            i++
        }
    }

    fun scheduleRefresh() {
        handler.postDelayed(refreshRunnable, 1000)
    }

    fun getListener(): QuoteDetailListener {
        return listener
    }

    fun getSourceStocks(): List<Stock>? {
        return sourceStocks
    }

    /**
     * Reuses the Stock objects when the sizes match; otherwise it rebuilds. For example, 3 cached
     * copies with 3 source stocks are overwritten in place, while 4 source stocks produce a new
     * list of 4 fresh Stock objects.
     */
    private fun mergeStocks(list: List<Stock>?): List<Stock> {
        if (list == null) {
            return ArrayList()
        }
        if (sortedStocks == null || sortedStocks?.size != list.size) {
            sortedStocks = ArrayList(list.size)
            var i = 0
            val size = list.size
            while (i < size) {
                val stock = Stock()
                stock.copy(list[i])
                sortedStocks?.add(stock)
                i++
            }
        } else {
            var i = 0
            val size = list.size
            while (i < size) {
                sortedStocks!![i].copy(list[i])
                i++
            }
        }
        // The same instance is returned on every call, so elements handed out earlier are
        // overwritten by the next merge.
        return sortedStocks!!
    }

    /**
     * A null source list leaves the current subscription untouched; otherwise it resubscribes with
     * a copy of the list.
     */
    private fun subscribeSourceStocks() {
        val stocks = sourceStocks ?: return
        val stockList = ArrayList<Stock>()
        val exchangeList = ArrayList<String>()
        for (i in 0 until stocks.size) {
            val stock = stocks[i]
            stockList.add(stock)
            exchangeList.add(stock.exchange)
        }
        if (exchangeList.contains("HK") || exchangeList.contains("HKEX") || exchangeList.contains("HKSE")) {

        }
        resubscribe(stockList)
    }

    private fun resubscribe(list: List<Stock>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        // The old group is cancelled before the field is replaced; after the replacement it could
        // no longer be reached for cancelling.
        closeSubscription(subscription)
        createSubscription(list)
    }

    private fun createSubscription(stocks: List<Stock>?) {
        if (stocks != null) {
            subscription = QuoteRequests.buildSubscribeBatchForList(stocks)
        }
    }

    private fun closeSubscription(subscription: SubscriptionGroup?) {
        if (subscription != null) {
            // An already cancelled group is left alone, so calling this twice, as stopListening
            // may, does nothing more.
            if (subscription.isCancelled) {
                return
            }
            subscription.cancelAll()
        }
    }

    private fun sortStocks(list: List<Stock>?): List<Stock> {
        if (list == null) {
            return ArrayList()
        }
        var comparator: Ordering<Stock>
        if (priceKey == sortKey) {
            comparator = Ordering.from(LastPriceComparator(priceSortType))
        } else {
            comparator = Ordering.from(ChangePercentComparator(quoteSortType))
        }
        // Guava's sortedCopy is stable, so re-sorting by status makes status the dominant key. The
        // chosen price or change-percent order still decides the order within each status group.
        var results = comparator.sortedCopy(list)
        results = Ordering.from(StatusComparator()).sortedCopy(results)
        return results
    }

    fun cancelRefresh() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * It cancels the quote subscription but keeps the field; startListening only re-registers on
     * the bus, and only setStocks builds a new subscription.
     */
    fun stopListening() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        closeSubscription(subscription)
    }

    fun startListening() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun StockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        if (stockEvent.stock.dynaQuotation != null) {
            LogUtil.log("延迟行情log", stockEvent.stock.name +
                    "shijian " + Date(stockEvent.stock.dynaQuotation.time * 1000L).toString())
        }
        if (autoRefresh) {
            updateStockFromCache(stock)
        }
    }

    /**
     * The event's data is copied into the cached stock while the cache keeps its own flags. Each
     * update posts another delayed refresh, and queued refreshes are only dropped by
     * cancelRefresh.
     */
    private fun updateStockFromCache(stock: Stock?) {
        if (stock == null) {
            return
        }
        QuoteManager.getInstance().getCachedStock(stock)?.let {
            val isTop = it.isTop
            val isSina = it.isFromSina
            val market = it.market
            it.copy(stock)
            it.isTop = isTop
            it.isFromSina = isSina
            it.market = market
            scheduleRefresh()
        }
    }

    /**
     * It stores the list, overlays cached quotes and resubscribes before any publish, so the first
     * sorted list already carries cached values.
     */
    fun setStocks(list: List<Stock>) {
        sourceStocks = list
        applyCachedQuotes(sourceStocks)
        subscribeSourceStocks()
        if (autoRefresh) {
            listener.onStocksChanged(sortStocks(mergeStocks(sourceStocks)))
        }
    }
}
