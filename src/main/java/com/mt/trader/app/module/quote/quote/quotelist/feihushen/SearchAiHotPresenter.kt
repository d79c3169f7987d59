/*
 * Loads hot stocks related to `stock` for the view, and keeps a live quote subscription for stock
 * lists handed back in. The first onResume calls fetchHotStocks. It maps the stock to a
 * main-contract code, asks the repository, drops the current symbol from the result, and ends in
 * showStocks, showEmpty or showError. updateStocks cancels the previous quote subscription group
 * before opening a batch subscription for the new list. `stock` must be set before the first
 * onResume. onDestroy releases both the pending request and the quote group.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import com.nortevio.appframework.LazyPresenter
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter.FhsAiHotStockRepository
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.SearchAIHotStock
import rx.Subscriber
import rx.Subscription

class SearchAiHotPresenter constructor(
    model: FhsAiHotStockRepository,
    view: SearchAiHotView
) : LazyPresenter<FhsAiHotStockRepository, SearchAiHotView>(model, view) {
    /**
     * Replaced by subscribe. Cancelled by resubscribe before each replacement and by onDestroy.
     */
    private var hotStockSubsription: SubscriptionGroup? = null
    /**
     * Set on the first onResume, so later resumes do not fetch again. Nothing in this class resets
     * it.
     */
    private var loaded: Boolean = false
    /**
     * Unsubscribed before each new request and in onDestroy, so only the latest request can
     * deliver to the view.
     */
    private var requestSubscription: Subscription? = null
    /**
     * fetchHotStocks throws NullPointerException if this is still null when it runs.
     */
    public var stock: Stock? = null
    private val codeList: List<String?> = ArrayList()
    private val stockList: List<Stock> = ArrayList()

    /**
     * Null groups and groups already cancelled are skipped, so repeated calls do nothing more.
     */
    private fun cancelSubscription(subscriptionGroup: SubscriptionGroup?) {
        if (subscriptionGroup != null) {
            if (!subscriptionGroup.isCancelled()) {
                subscriptionGroup.cancelAll()
            }
        }
    }

    /**
     * A null or empty list returns early and keeps the existing subscription. Otherwise the old
     * group is cancelled before the new one is built, so at most one group is open.
     */
    private fun resubscribe(stocks: List<Stock?>?) {
        val isEmpty: Boolean
        if (stocks != null) {
            isEmpty = stocks.isEmpty()
        } else {
            isEmpty = true
        }
        if (!isEmpty) {
            cancelSubscription(this.hotStockSubsription)
            subscribe(stocks)
        }
    }

    /**
     * Overwrites the field without cancelling the old group, so it relies on resubscribe having
     * cancelled it first.
     */
    private fun subscribe(stocks: List<Stock?>?) {
        if (stocks != null) {
            this.hotStockSubsription = QuoteRequests.buildSubscribeBatchForList(stocks)
        }
    }

    public override fun onDestroy() {
        val subscription = requestSubscription
        subscription?.unsubscribe()
        cancelSubscription(this.hotStockSubsription)
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()
        if (!this.loaded) {
            this.loaded = true
            fetchHotStocks()
        }
    }

    /**
     * With silent true the loading state is skipped, but the view still ends in showStocks,
     * showEmpty or showError.
     */
    fun fetchHotStocks(silent: Boolean = false) {
        if (!silent) {
            this.view.showLoading()
        }
        val stock = this.stock!!
        // Main contract code used to query hot stocks for the current index or COMEX future
        val market: String
        // Prefix checks ignore case and run in order. A symbol such as hsi01 gives HSIMAIN. GC and
        // SI map only when the market is COMEX, so a GC symbol on another market falls through.
        if (stock.symbol.startsWith("HSI", true)) {
            market = "HSIMAIN"
        } else if (stock.symbol.startsWith("HMH", true)) {
            market = "HMHMAIN"
        } else if ("COMEX".equals(stock.market, true) && stock.symbol.startsWith("GC", true)) {
            market = "GCMAIN"
        } else if ("COMEX".equals(stock.market, true) && stock.symbol.startsWith("SI", true)) {
            market = "SIMAIN"
        } else {
            // An unmatched stock still sends a request, with an empty market code.
            market = ""
        }
        val subscription = requestSubscription
        subscription?.unsubscribe()
        requestSubscription = this.model.fetchAiHotStocks(market).subscribe(object : Subscriber<Result<List<SearchAIHotStock>>>() {
            // Left empty, so the view's final state comes only from onNext or onError.
            public override fun onCompleted() {

            }

            override fun onError(th: Throwable?) {
                this@SearchAiHotPresenter.view.showError()
            }

            override fun onNext(result: Result<List<SearchAIHotStock>>) {
                // A null or empty data list shows the empty state rather than an empty stock list.
                if (result.data != null && result.data.isNotEmpty()) {
                    val stockItems = ArrayList<Stock>()
                    // Resolves to the local captured at the top of fetchHotStocks, not to a later
                    // value of the field.
                    val stock = stock
                    if (stock != null) {
                        // Leave out the stock that is currently shown
                        for (searchAIHotStock in result.data) {
                            // The symbol match is exact and case-sensitive. If the only entry
                            // returned is the current stock, showStocks receives an empty list
                            // instead of showEmpty being called.
                            if (searchAIHotStock.Symbol != stock.symbol) {
                                // Only exchange, market, name and symbol are copied from each
                                // entry.
                                val stock2 = Stock()
                                stock2.exchange = searchAIHotStock.Exchange
                                stock2.market = searchAIHotStock.Market
                                stock2.name = searchAIHotStock.Name
                                stock2.symbol = searchAIHotStock.Symbol
                                stockItems.add(stock2)
                            }
                        }
                    } else {
                        for (searchAIHotStock in result.data) {
                            val stock4 = Stock()
                            stock4.exchange = searchAIHotStock.Exchange
                            stock4.market = searchAIHotStock.Market
                            stock4.name = searchAIHotStock.Name
                            stock4.symbol = searchAIHotStock.Symbol
                            stockItems.add(stock4)
                        }
                    }
                    this@SearchAiHotPresenter.view.showStocks(stockItems)
                } else {
                    this@SearchAiHotPresenter.view.showEmpty()
                }
            }
        })
    }

    /**
     * An empty list leaves the previous quote subscription open, because resubscribe returns
     * early.
     */
    public fun updateStocks(stocks: List<Stock>) {
        val stockList = ArrayList<Stock?>()
        val exchanges = ArrayList<String?>()
        for (stock in stocks) {
            stockList.add(stock)
            exchanges.add(stock.exchange)
        }
        resubscribe(stockList)
    }
}
