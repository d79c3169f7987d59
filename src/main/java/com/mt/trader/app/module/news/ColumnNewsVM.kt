/*
 * Loads pages of news from one of four endpoints chosen by newsType, turns each response into
 * StockNews rows, and tracks which rows mention which stocks so that live quotes can refresh them.
 * requestPage picks the fetcher, resolves each row's stocks on the main thread, passes the page to
 * addData, and then subscribes to quotes for stocks seen for the first time. resolveNewsStocks
 * fills marketCodes, stockPositions and pendingStocks, subscribeStocks drains pendingStocks, and
 * onStockEvent reads all three to update prices and emit affected rows. init must run before
 * requestPage, and the visibility callbacks register with EventBus and drop or rebuild socket
 * subscriptions.
 */
package com.mt.trader.app.module.news

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.QuoteManager
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mt.trader.app.module.me.UserManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HtNewsBean
import com.sina.ggt.httpprovider.data.RequestColCode
import com.sina.ggt.httpprovider.data.StockNews
import rx.Observable
import rx.Subscription
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@NBSInstrumented
class ColumnNewsVM : BaseNewsVM() {

    /**
     * Posted by onStockEvent with the whole newsList when any of its stocks changed.
     */
    val newsLiveData = MutableLiveData<List<HtNewsBean>>()

    /**
     * Set only by init, and requestPage switches on it to pick an endpoint; the HK/US and default
     * fetchers dereference it with !!, so init must come first.
     */
    private var newsType: String? = null

    private val newsList: ArrayList<HtNewsBean> = ArrayList()

    /**
     * Grows with every resolved stock and is not cleared by unsubscribeAll; onStockEvent ignores
     * any quote whose marketCode is not in it.
     */
    private val marketCodes = LinkedHashSet<String>()   //用于过滤push

    //需要实时更新的股票, value为新闻下标
    val stockPositions = ConcurrentHashMap<Stock, MutableSet<Int>>()

    //新增的待订阅行情的股票
    val pendingStocks: MutableList<Stock> = ArrayList()

    /**
     * Holds one group per non-empty subscribeStocks call, so unsubscribeAll can cancel every batch
     * that is still live.
     */
    private val socketSubscriptions = ArrayList<SubscriptionGroup>()

    /**
     * Emits the set of row indices whose stocks just changed, so only those rows need redrawing.
     */
    val selectedPositions = SingleLiveData<Set<Int>>()

    /**
     * Created without a Looper, so it posts to the creating thread's looper; it only carries the
     * delayed resubscribe, which unsubscribeAll cancels.
     */
    private val handler = Handler()

    /**
     * Holds the in-flight page request, which is cancelled before each new one so an old response
     * cannot be applied after a newer request.
     */
    private var subscription4: Subscription? = null


    /**
     * Ignores pageIndex and pages only by time; a lastPublishTime of 0 marks the first page and is
     * sent as null.
     */
    private fun fetchSpecialNews(lastPublishTime: Long): Observable<List<StockNews>> {

        var lastTime: Long? = if (lastPublishTime == 0L) null else lastPublishTime
        return HttpApiFactory.getNewStockApi().getHtNews(
            columnCode,
            "com.mt.trader.app",
            1,
            pageSize,
            null,
            lastTime,
            UserManager.getInstance().token,
            AccountHelper.getServerId(),
            1
        )
            .map(SpecialNewsMapper.instance)
    }

    /**
     * pageIndex is not used; paging relies on lastTime alone, which is null for 0 as in the other
     * fetchers.
     */
    private fun fetchHkUsNews(pageIndex: Int, lastPublishTime: Long): Observable<List<StockNews>> {

        var lastTime: Long? = if (lastPublishTime == 0L) null else lastPublishTime

        return HttpApiFactory.getNewStockApi().getHkUsNewsList(newsType!!, lastTime)
            .map(HkUsNewsMapper.instance)
    }

    /**
     * Unlike the other fetchers, this one passes lastPublishTime unchanged, even 0, and asks for a
     * fixed count of 20 instead of pageSize.
     */
    private fun fetchZtNews(pageIndex: Int, lastPublishTime: Long): Observable<List<StockNews>> {

        val ztIds= ArrayList<String>().apply {
            add(newsType!!)
        }
        val requestColCode = RequestColCode(ztIds, lastPublishTime, 20)

        return HttpApiFactory.getNewStockApi().getZTNewsList(requestColCode)
            .map(ZtNewsMapper.instance)
    }

    /**
     * Sends newsType without !!, so a null type reaches the request as is; the other arguments
     * follow fetchSpecialNews.
     */
    private fun fetchYwNews(pageIndex: Int, lastPublishTime: Long): Observable<List<StockNews>> {

        var lastTime: Long? = if (lastPublishTime == 0L) null else lastPublishTime
        return HttpApiFactory.getNewStockApi().getYWNewsList(
            newsType,
            lastTime,
            "com.mt.trader.app",
            1,
            pageSize,
            UserManager.getInstance().token,
            AccountHelper.getServerId(),
            1
        )
            .map(YwNewsMapper.instance)
    }

    //处理返回的头条中的股票
    private fun resolveNewsStocks(position: Int, stockNews: StockNews) {
        // attribute.stockList is a JSON string, and rows without it keep their listStocks
        // untouched.
        stockNews.attribute?.also { attr ->
            if (!attr.stockList.isNullOrEmpty()) {

                // A new Gson instance parses the string into StockInfo entries on each call.
                val infoList: List<StockNews.StockInfo> = Gson().fromJson<ArrayList<StockNews.StockInfo>>(
                    stockNews.attribute.stockList,
                    object : TypeToken<ArrayList<StockNews.StockInfo>>() {}.type
                )

                //过滤掉市场或代码为空的股票
                val pair = infoList.filterNot {
                    // Drops entries with a null or blank market or code; for example, a market of
                    // "  " is removed because it is trimmed before the empty check.
                    it.stockMarket == null
                            || it.stockCode == null
                            || it.stockMarket.trim().isEmpty()
                            || it.stockCode.trim().isEmpty()
                }

                val quoteStocks = pair.map {
                    val stack = Stock().apply {
                        exchange = it.stockMarket
                        name = it.stockName
                        // The exchange and the market both take stockMarket, and symbol takes the
                        // code.
                        market = it.stockMarket
                        symbol = it.stockCode
                    }
                    // Each stock is replaced by the QuoteManager cached instance, so a later
                    // copy() in onStockEvent updates the same object that the row holds in
                    // listStocks.
                    val cacheStack = QuoteManager.getInstance().getCachedStock(stack)
                    addStockPosition(cacheStack, position)
                    cacheStack
                }

                attr.listStocks = quoteStocks
            }
        }
    }


    /**
     * Compares the type case-insensitively, so "HK.Stock" becomes "hkstock" and "Exclusive"
     * becomes "xgg.sy.yw"; any other value is kept as given.
     */
    override fun init(type: String, columnCode: String) {
        super.init(type, columnCode)

        newsType = when {
            type.equals("hk.stock", true) -> "hkstock"
            type.equals("exclusive", true) -> "xgg.sy.yw"
            else -> type
        }
    }

    /**
     * Builds one batch subscription for the whole list instead of one per stock.
     */
    private fun subscribeStocks(stocks: List<Stock>) {

        if (stocks.isNotEmpty()) {
            val subscription = QuoteRequests.buildSubscribeBatchForList(stocks)
            socketSubscriptions.add(subscription)
        }
        // Cleared even when the list is empty or came from stockPositions, because every stock
        // queued so far is now covered.
        pendingStocks.clear()
    }


    /**
     * With clearAll false the stock-to-row map survives, which lets onUserVisible resubscribe the
     * same stocks later.
     */
    private fun unsubscribeAll(clearAll: Boolean) {
        // Cancels any pending delayed resubscribe first, so it cannot fire after the groups below
        // are cancelled.
        handler.removeCallbacksAndMessages(null)

        socketSubscriptions.forEach {
            it.cancelAll()
        }
        socketSubscriptions.clear()
        if (clearAll) {
            stockPositions.clear()
            pendingStocks.clear()
        }
    }

    /**
     * A stock is queued for subscription only the first time it appears. For example, a stock in
     * news 0 and 3 is queued once and maps to {0, 3}. Positions are indices in the whole list: a
     * later page's rows follow the full pages before it.
     */
    private fun addStockPosition(stock: Stock, position: Int) {
        marketCodes.add(stock.marketCode)
        // A missing entry yields an empty set, and that empty set is what marks the stock as new.
        val existPositions = stockPositions[stock] ?: mutableSetOf()
        if (existPositions.isEmpty()) {          //新的股票添加
            pendingStocks.add(stock)
        }
        existPositions.add(position)
        stockPositions[stock] = existPositions
    }

    override fun requestPage(pageIndex: Int, lastPublishTime: Long): Subscription {

        // The first page resets all tracking, so row indices start from 0 again.
        if (pageIndex == startPage) {
            //取消之前的订阅
            unsubscribeAll(true)
        }

        subscription4?.unsubscribe()
        // Any other value, including "special" variants with different case, goes to the ZT
        // endpoint.
        val observable: Observable<List<StockNews>> = when (newsType) {
            "hkstock" -> {
                fetchHkUsNews(pageIndex, lastPublishTime)
            }
            "xgg.sy.yw" -> {
                fetchYwNews(pageIndex, lastPublishTime)

            }
            "special" -> {
                fetchSpecialNews(lastPublishTime)
            }
            else -> {
                fetchZtNews(pageIndex, lastPublishTime)
            }
        }
        // Switching to the main thread before map means resolveNewsStocks changes the shared maps
        // on the same thread as onStockEvent. Example: with startPage 1 and pageSize 20, item 4 of
        // page 3 gets index (3-1)*20+4 = 44.
        subscription4 = observable
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .map { list ->
            list.forEachIndexed { position, stockNews ->
                resolveNewsStocks((pageIndex - startPage) * pageSize + position, stockNews)
            }
            return@map list
        }
            .subscribe(object : NBSubscriber<List<StockNews>>() {
                // addData runs before subscribeStocks, and pendingStocks now holds only stocks
                // first seen in this page.
                override fun onNext(t: List<StockNews>?) {
                    addData(t!!, pageIndex)
                    subscribeStocks(pendingStocks)
                    setLoading(false)
                }

                // A failed first page clears the tracking that requestPage already reset, and a
                // failed later page keeps the earlier pages' stocks.
                override fun onError(c: ApiException?) {
                    super.onError(c)
                    if (pageIndex == startPage) {
                        unsubscribeAll(true)
                    }
                    onLoadFailed(pageIndex)
                }
            })

        return subscription4!!
    }

    fun setLoading(loading: Boolean) {
    }


    /**
     * Stops quote events and cancels socket groups but keeps stockPositions, so the same rows can
     * be resubscribed later.
     */
    override fun onUserInvisible(isVisible: Boolean) {
        super.onUserInvisible(isVisible)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unsubscribeAll(false)
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //重新订阅已有股票的行情
        if (stockPositions.size > 0) {
            // After 200 ms, resubscribes every tracked stock in one batch; unsubscribeAll cancels
            // this if the page is hidden again first.
            handler.postDelayed({
                subscribeStocks(stockPositions.map { it.key })
            }, 200)
        }
    }

    /**
     * Delivered on the main thread, which lets selectedPositions be set through value directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        if (!marketCodes.contains(stock.marketCode)) {
            return
        }

        //更新新闻列表中的股票
        var hasUpdate = false
        // This first pass matches on symbol or code and updates the list's stocks in place.
        newsList
            .forEach { newHt ->
                newHt.stocks.forEach { hit ->
                    if (hit.symbol == stock.symbol || stock.code == hit.code) {
                        hit.copy(stock)
                        hasUpdate = true
                    }
                }
            }

        if (hasUpdate) {
            newsLiveData.postValue(newsList)
        }

        //更新头条中的股票并记录受影响的下标
        val affectPositions = mutableSetOf<Int>()
        // This second pass matches on both symbol and market and copies the quote into the cached
        // key that rows share. Example: a stock mapped to {0, 3} emits {0, 3}.
        stockPositions.forEach {
            if (it.key.symbol == stock.symbol && it.key.market == stock.market) {
                it.key.copy(stock)
                affectPositions.addAll(it.value)
            }
        }
        if (affectPositions.size > 0) {
            selectedPositions.value = affectPositions
        }
    }
}
