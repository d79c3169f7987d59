/*
 * Base fragment that keeps one batch quote subscription for a list of stocks and collapses stock
 * update events into a delayed refresh. setStocks hands the list to postStockUpdate, which, on the
 * quote client, cancels the current SubscriptionGroup and builds a new one. Each StockUpdateEvent
 * calls scheduleRefresh, and 500 ms later refreshRunnable overlays cached quotes onto
 * provideStocks() and then calls onStocksUpdated. Subclasses supply both abstract methods.
 * releaseSubscription and onDestroyView undo the subscription and the pending refresh.
 */
package com.mt.trader.app.module.quotation.optional.hotStock

import android.os.Handler
import com.nortevio.appframework.LazyPresenter
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.provider.framework.NBLazyFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseSubscribeFragment<T : LazyPresenter<*, *>> : NBLazyFragment<T>() {

    /**
     * Replaced and cancelled only inside tasks handed to the quote client.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * Keeps at most one refreshRunnable queued. scheduleRefresh sets it, and the runnable or
     * onDestroyView clears it.
     */
    private var refreshPending: Boolean = false

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * refreshRunnable runs on that thread.
     */
    private val handler = Handler()
    private var stocks: List<Stock>? = ArrayList()
    private var cache: HashMap<Any, Any>? = null
    /**
     * Set once in init to the ALL label and never changed afterwards, so isAllMarket returns true.
     */
    private val marketFilter: String

    init {
        val proxyStocks = ArrayList<Stock>()
        val proxyExchanges = ArrayList<String>()
        marketFilter = OptionalStockStore.StockMarket.ALL.label
    }

    /**
     * Runs on the main thread for each posted StockUpdateEvent while this fragment is registered
     * on the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun StockEvent(stockEvent: StockUpdateEvent) {
        scheduleRefresh()
    }

    private fun isAllMarket(): Boolean {
        return marketFilter == OptionalStockStore.StockMarket.ALL.label
    }

    private fun isHkMarket(): Boolean {
        return marketFilter == OptionalStockStore.StockMarket.HK.label
    }

    /**
     * Schedules a delayed refresh of the stock list.
     */
    fun scheduleRefresh() {
        // Example: ten events within 500 ms queue a single runnable. The first event after that
        // runnable finishes queues another one.
        if (!refreshPending) {
            refreshPending = true
            handler.postDelayed(refreshRunnable, 500)
        }
    }

    /**
     * Pass true only if this fragment was registered on the default bus. Cancelling the group is
     * done on the quote client, not on the caller's thread.
     */
    fun releaseSubscription(unregisterBus: Boolean) {
        if (unregisterBus) {
            EventBus.getDefault().unregister(this)
        }
        NBApplication.getInstance().quoteClient.postTask { unsubscribeQuotes(quoteSubscription) }
    }

    /**
     * Reset stock list that to request.
     *
     * @param stocks New stock list.
     */
    fun setStocks(stocks: List<Stock>?) {
        // Callers must pass a non-null list, because the loop dereferences it with !!. The list is
        // kept by reference, so the market rewrite below changes the caller's Stock objects.
        this.stocks = stocks

        val proxyStocks = ArrayList<Stock>()
        val proxyExchanges = ArrayList<String>()
        val proxyMarkets = ArrayList<String>()
        for (i in this.stocks!!.indices) {
            val stock = this.stocks!![i]
            if (StockUtils.isHkIndex(stock.marketCode)) {
                stock.market = "HKIDX" // HK index stocks use the HKIDX market
            }

            // collect the stock and its exchange
            proxyStocks.add(stock)
            proxyExchanges.add(stock.exchange)
        }

        if (proxyExchanges.contains("HK") || proxyExchanges.contains("HKEX") || proxyExchanges.contains("HKSE")) {
        }

        // An empty list returns early in postStockUpdate, so the previous subscription stays
        // active.
        postStockUpdate(proxyStocks)
    }

    override fun onDestroyView() {
        // The runnable is removed before the view goes away so that provideStocks and
        // onStocksUpdated are not called afterwards. Resetting the flag lets a later view schedule
        // refreshes again.
        handler.removeCallbacks(refreshRunnable)
        refreshPending = false
        super.onDestroyView()
        clearCache()
    }



    private fun postStockUpdate(stockList: List<Stock>?) {
        if (stockList == null || stockList.isEmpty()) {
            return
        }
        val quoteClient = NBApplication.getInstance().quoteClient
        // The lambda captures stockList. The old group is cancelled before the new batch is
        // assigned, so only the newest batch remains referenced.
        quoteClient.post(Runnable {
            unsubscribeQuotes(quoteSubscription)
            if (isAllMarket() || isHkMarket()) {
                subscribeQuotes(stockList)
            } else {
                subscribeQuotes(stockList)
            }
        })

    }




    private fun subscribeQuotes(list: List<Stock>?) {
        if (list == null) {
            return
        }
        // Overwrites the field. A group that was not cancelled first can no longer be reached for
        // cancellation.
        quoteSubscription = QuoteRequests.buildSubscribeBatchForList(list)
    }

    private fun unsubscribeQuotes(group: SubscriptionGroup?) {
        // A null or already-cancelled group is a no-op, so releasing twice does nothing extra.
        if (group == null || group.isCancelled) {
            return
        }
        group?.cancelAll()
    }

    abstract fun provideStocks(): List<Stock>

    /**
     * Copies QuoteManager's cached data into each stock in place. The top flag, source flag,
     * market and name are saved first and written back, so they keep their values from before the
     * copy. Stocks with no cached entry are left unchanged, and a null or empty list does nothing.
     */
    fun updateStockInfo(list: List<Stock>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        for (i in list.indices) {
            val stock = list[i]
            val isTop = stock.isTop
            val isFromSina = stock.isFromSina
            val market = stock.market
            val name = stock.name
            val cachedStock = QuoteManager.getInstance().getCachedStock(stock)
            if (cachedStock != null) {
                stock.copy(cachedStock)
                stock.isFromSina = isFromSina
                stock.market = market
                stock.isTop = isTop
                stock.name = name
            }
        }
    }

    abstract fun onStocksUpdated()

    open fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }


    /**
     * Runs on the handler's thread. Merge, then notify, then clear the flag, so the next event
     * schedules a fresh pass.
     */
    private val refreshRunnable = Runnable {
        updateStockInfo(provideStocks())
        onStocksUpdated()
        refreshPending = false
    }
}
