/*
 * Loads pages of news for one code, turns each item's embedded stock-list JSON into Stock objects,
 * and maps each stock to the list positions of the news that mention it. On the main thread,
 * requestPage adds the page and then batch-subscribes quotes for stocks seen for the first time.
 * While the view is visible, the view model is registered on EventBus, and onStockEvent publishes
 * the affected positions through eventLiveData. Hiding cancels subscriptions but keeps the map,
 * and showing resubscribes every mapped stock after 200 ms. init must run first to set the code.
 */
package com.mt.trader.app.module.home.htcard

import android.os.Handler
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.ApiException
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.news.BaseNewsVM
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockNews
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

class HTNewsVM : BaseNewsVM() {
    /**
     * Emits the list positions whose news mentions a stock that just got a quote update.
     */
    val eventLiveData = SingleLiveData<MutableSet<Int>>()
    /**
     * Holds the delayed resubscribe from onUserVisible, so resetState can drop it if the view
     * hides within 200 ms.
     */
    private val handler = Handler()

    private var currentCode = ""

    /**
     * Cancels the pending resubscribe and every open subscription group. Only with clear true are
     * the map and pending list forgotten, so resetState(false) leaves the stocks in place for a
     * later resubscribe.
     */
    private fun resetState(clear: Boolean) {
        handler.removeCallbacksAndMessages(null)
        for (subscription in subscriptions!!) {
            subscription.cancelAll()
        }
        subscriptions!!.clear()

        if (clear) {
            stockIndexMap.clear()
            pendingStocks.clear()
        }
    }

    override fun init(code: String, column_Code: String) {
        currentCode = code
    }

    /**
     * A stock news item at index i of page p gets list position p * pageSize + i. For example,
     * with a page size of 20, index 3 of page 2 is position 43.
     */
    override fun requestPage(pageIndex: Int, publishTime: Long): Subscription {
        // Positions restart at the first page, so stale mappings must go or updates would refresh
        // the wrong rows.
        if (pageIndex == startPage) {
            resetState(true)
        }
        // A publishTime of 0 is sent as null; any other value is passed as given.
        return HttpApiFactory.getNewStockApi()
            .getHtNews(
                currentCode, "com.mt.trader.app",
                1, pageSize, null, if (publishTime == 0L) null else publishTime, UserManager.getInstance().getToken(), AccountHelper.getServerId(), 1
            )
            .map(NewsResultToListMapper)
            .map {
                // Record which news positions mention each stock
                it.forEachIndexed { index, news ->
                    parseNewsStocks(pageIndex * pageSize + index, news)
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<List<StockNews>>() {
                override fun onNext(stockNews: List<StockNews>?) {
                    // Subscribing after addData lets quote events refer to rows that already
                    // exist.
                    addData(stockNews!!, pageIndex)
                    subscribeStocks(pendingStocks)
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // A failed first page clears the map again, so no positions stay recorded for
                    // a page that did not load.
                    if (pageIndex == startPage) {
                        resetState(true)
                    }
                    onLoadFailed(pageIndex)
                }
            })
    }

    private object NewsResultToListMapper : Func1<Result<List<StockNews>>, List<StockNews>> {
        override fun call(newsResult: Result<List<StockNews>>): List<StockNews> {
            // Null data becomes an empty list, so later steps never see null.
            return if (null != newsResult.data) newsResult.data else ArrayList()
        }
    }

    /**
     * Captures the generic list type so Gson can build ArrayList<StockInfo>.
     */
    private class StockInfoListToken : TypeToken<ArrayList<StockNews.StockInfo>>() {
    }

    /**
     * Entries need both exchange and code non-blank; each is replaced by the stock getCachedStock
     * returns, which is what goes into the map and listStocks. Example: two entries, one with a
     * blank code, yield one Stock.
     */
    private fun parseNewsStocks(newsPosition: Int, news: StockNews) {
        if (null == news.attribute) {
            return
        }

        val stockListJson = news.attribute!!.stockList

        if (null == stockListJson || stockListJson.isEmpty()) {
            return
        }
        val gson: Gson = Gson()
        val stockInfoList: MutableList<StockNews.StockInfo> =
            gson.fromJson(stockListJson, StockInfoListToken().type)
        val validStockInfoList = stockInfoList
            .filter { info: StockNews.StockInfo ->
                !info.stockExchange.isNullOrBlank() && !info.stockCode.isNullOrBlank()
            }.toList()

        val stocks: MutableList<Stock> = ArrayList(validStockInfoList.size)
        for (stockInfo in validStockInfoList) {
            val stock = Stock()
            stock.exchange = stockInfo.stockExchange
            stock.name = stockInfo.stockName
            stock.market = stockInfo.stockMarket
            stock.symbol = stockInfo.stockCode

            val cached = QuoteManager.getInstance().getCachedStock(stock)
            addIndexForStock(cached, newsPosition)
            stocks.add(cached)
        }
        news.attribute!!.listStocks = stocks
    }

    /**
     * A stock is queued only while its position set is empty, so it is subscribed once per reset
     * however many items mention it. Example: mentioned at positions 3 and 7, it is queued at 3
     * and its set becomes {3, 7}.
     */
    private fun addIndexForStock(stock: Stock, newsPosition: Int) {
        var newsPositions: MutableSet<Int>? = null
        if (stockIndexMap.get(stock).also { newsPositions = it } == null) {
            newsPositions = LinkedHashSet()
        }
        if (newsPositions!!.size == 0) {
            pendingStocks.add(stock)
        }
        newsPositions!!.add(newsPosition)
        stockIndexMap.put(stock, newsPositions!!)
    }

    /**
     * The group is kept so resetState can cancel it, and pendingStocks is cleared even when
     * nothing was sent.
     */
    private fun subscribeStocks(stocks: List<Stock>) {
        if (stocks.isNotEmpty()) {
            subscriptions!!.add(QuoteRequests.buildSubscribeBatchForList(stocks))
        }
        pendingStocks.clear()
    }

    /**
     * Only called between onUserVisible and onUserInvisible; an unknown stock or an empty set
     * emits nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        var newsPositions: MutableSet<Int>?

        if (stockIndexMap.get(stock).also { newsPositions = it } != null) {
            if (newsPositions!!.size > 0) {
                eventLiveData.value = newsPositions
            }
        }
    }

    public override fun onUserInvisible(isFirstInvisible: Boolean) {
        super.onUserInvisible(isFirstInvisible)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        resetState(false)
    }

    public override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // All mapped stocks are resent, not just pending ones, because hiding dropped every group.
        if (stockIndexMap.size > 0) {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val dataList: MutableList<Stock> = ArrayList(stockIndexMap.size)
                    for (entry in stockIndexMap.entries) {
                        dataList.add(entry.key)
                    }
                    subscribeStocks(dataList)
                }
            }, 200)
        }
    }


    /**
     * Insertion-ordered news positions per mentioned stock.
     */
    val stockIndexMap: ConcurrentHashMap<Stock, MutableSet<Int>> = ConcurrentHashMap()
    val pendingStocks: MutableList<Stock> = ArrayList()
    /**
     * Open quote groups, all cancelled together by resetState.
     */
    private val subscriptions: MutableList<SubscriptionGroup> = ArrayList()
}
