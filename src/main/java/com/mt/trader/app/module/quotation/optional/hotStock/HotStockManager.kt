/*
 * Singleton that keeps a list of hot stocks fetched from the hot-stock HTTP API and broadcasts it
 * with HotStockListEvent. refresh either reposts the local list when it holds more than 15
 * entries, or requests up to 30 stocks, passing the user's saved stock codes. The response is
 * flattened into beans, mapped to Stock objects and gathered into HotStockSubscriber, which
 * appends unseen entries. currentLocalStockList and hotStockMap are updated together under the key
 * marketCode.toLowerCase(). The busy flag makes removeTopStocks and addStockToOptional return
 * early, and fetching stops overlapping requests.
 */
package com.mt.trader.app.module.quotation.optional.hotStock

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.quote.optional.ReloadPreferencesEvent
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.quote.optional.hotStock.HideHotStockEvent
import com.mt.trader.app.module.quote.optional.hotStock.HotStockListEvent
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.optional.hotstock.HotStockBean
import com.sina.ggt.httpprovider.data.optional.hotstock.HotStockData
import com.sina.ggt.httpprovider.data.optional.hotstock.HotStockResult
import com.sina.ggt.widget.ToastUtils
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

object HotStockManager {

    /**
     * Count requested per fetch. refresh treats more than half of it, that is over 15, as enough
     * to skip fetching.
     */
    private const val hotStockLimit = 30
    val currentLocalStockList: ArrayList<Stock> = ArrayList<Stock>()
    /**
     * Holds the same Stock objects as currentLocalStockList, keyed by lowercased marketCode, so
     * codes that differ only in case are treated as one stock.
     */
    private val hotStockMap: HashMap<String, Stock> = HashMap()
    /**
     * Becomes true only after a fetch returns an empty list, and false after a non-empty one.
     */
    var notifyOnEmpty: Boolean = false
    private var busy: Boolean = false
    var fetching: Boolean = false
    private var subscription: Subscription? = null


    /**
     * Hide hot stock event.
     *
     * @param stocks Hot stock list.
     */
    private fun notifyIfEmpty(stocks: ArrayList<Stock>?) {
        // Posts only when the list is non-null and empty, and the latest fetch also came back
        // empty.
        if (stocks != null && stocks.isEmpty() && notifyOnEmpty) {
            val eventBus = EventBus.getDefault()
            eventBus.post(HideHotStockEvent())
        }
    }


    private fun buildStockMap(): HashMap<String, Stock> {
        val result = HashMap<String, Stock>()
        // Reads the saved optional stocks of the ALL group, keyed by the md5 of its label.
        val stockAllList = OptionalStockStore.loadStocks(OptionalStockStore.md5(OptionalStockStore.StockMarket.ALL.label), OptionalStockStore.getStockKey())
        for (i in stockAllList.indices) {
            // A later stock with the same lowercased code overwrites an earlier one.
            result[stockAllList.get(i).marketCode.toLowerCase()] = stockAllList[i]
        }
        return result
    }

    private fun buildStockCodes(): String {
        var codes = ""
        val stockList = OptionalStockStore.loadStocks(OptionalStockStore.md5(OptionalStockStore.StockMarket.ALL.label), OptionalStockStore.getStockKey())
        for (i in stockList.indices) {
            val stock = stockList.get(i)
            // Example: markets A and B with symbols 1 and 2 give "A-1,B-2". An empty store gives
            // an empty string.
            codes += (if (i == 0) "" else ",") + stock.market + "-" + stock.symbol
        }
        return codes
    }

    /**
     * The map is updated as the loop runs, so duplicates within one batch are added only once. The
     * event is posted even when nothing new was added.
     */
    private fun addNewStocks(stocks: ArrayList<Stock>, addStocks: List<Stock>) {
        busy = true
        var needNewStock: Stock
        for (i in addStocks.indices) {
            val stock = addStocks[i]
            if (hotStockMap[stock!!.marketCode.toLowerCase()] == null) {
                needNewStock = addStocks[i]
                stocks.add(needNewStock)
                hotStockMap[stock.marketCode.toLowerCase()] = stock!!
            }
        }
        EventBus.getDefault().post(HotStockListEvent(stocks))
        busy = false
    }

    /**
     * Drops hot stocks that are now in the saved optional list, matching on lowercased marketCode,
     * and removes them from both the list and the map.
     */
    private fun pruneLocalStocks() {
        val toRemove = ArrayList<Stock>()
        busy = true
        val currentStockMap = buildStockMap()
        var stock: Stock
        for (i in currentLocalStockList.indices) {
            stock = currentLocalStockList[i]
            if (currentStockMap[stock!!.marketCode.toLowerCase()] != null) {
                toRemove.add(stock)
                hotStockMap.remove(stock!!.marketCode.toLowerCase())
            }
        }
        currentLocalStockList.removeAll(toRemove)
        busy = false
    }


    /**
     * Emits each bean of the response's stockList on its own, so the mapper converts them one at a
     * time.
     */
    object HotStockFlattener : Func1<HotStockResult<HotStockData>, Observable<out HotStockBean>> {
        override fun call(hotStockResult: HotStockResult<HotStockData>?): Observable<out HotStockBean> {
            return Observable.from(hotStockResult!!.data!!.stockList)
        }
    }

    /**
     * Fills only identity fields. Quote figures keep Stock's defaults until updated elsewhere.
     */
    object HotStockToStockMapper : Func1<HotStockBean, Stock> {
        override fun call(hotStock: HotStockBean?): Stock {
            val stock = Stock()
            stock.ei = hotStock!!.eicode
            stock.name = hotStock.securityName
            stock.market = hotStock.securityMarket
            stock.symbol = hotStock.securityNo
            stock.exchange = hotStock.exchange
            return stock
        }
    }

    class HotStockSubscriber : NBSubscriber<List<Stock>>() {
        /**
         * A non-empty result is appended. An empty one sets notifyOnEmpty and reposts the current
         * list. A null result only clears fetching.
         */
        override fun onNext(next: List<Stock>?) {
            next?.let {
                if (it.isNotEmpty()) {
                    notifyOnEmpty = false
                    addNewStocks(currentLocalStockList, it)
                } else {
                    notifyOnEmpty = true
                    EventBus.getDefault().post(HotStockListEvent(currentLocalStockList))
                }
            }
            fetching = false
        }

        override fun onError(e: ApiException?) {
            // Clearing fetching lets a later refresh retry.
            super.onError(e)
            fetching = false
        }
    }

    private fun cancelSubscription(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe()
        }
    }

    /**
     * Removes the first three hot stocks and refreshes the list.
     */
    fun removeTopStocks() {
        if (busy) {
            return
        }
        busy = true
        var stock: Stock
        val toRemove = ArrayList<Stock>()
        for (i in currentLocalStockList.indices) {
            stock = currentLocalStockList[i]
            toRemove.add(stock)
            hotStockMap.remove(stock!!.marketCode.toLowerCase())
            // The break comes after the third entry (index 2) has been collected.
            if (i == 2) {
                break
            }
        }
        currentLocalStockList.removeAll(toRemove)
        // Runs synchronously while busy is still true. A fetch response arrives later through
        // HotStockSubscriber.
        refresh(false)
        busy = false
    }

    fun refresh(prune: Boolean) {
        if (prune) {
            pruneLocalStocks()
        }
        // Example: 16 entries are posted without a network call, while 15 lead to a fetch.
        if (currentLocalStockList.isNotEmpty() && currentLocalStockList.size > hotStockLimit / 2) {
            EventBus.getDefault().post(HotStockListEvent(currentLocalStockList))
            return
        }
        if (fetching) { //Avoid repeat subscribe.
            return
        }
        fetching = true
        // Cancels the previous request before a new one replaces the field, so a stale response
        // cannot arrive.
        cancelSubscription(subscription)
        val stockCodes = buildStockCodes()
        // Fetch, split the response into beans, convert each one, collect them into a single List,
        // and deliver it on the main thread.
        subscription = HttpApiFactory.getQuoteHotApi()
                .fetchHotStock(stockCodes, hotStockLimit)
                .flatMap(HotStockFlattener)
                .map(HotStockToStockMapper)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HotStockSubscriber())
    }

    /**
     * Order: check the limit, save, drop the stock from the hot list and map, refresh, possibly
     * post the hide event, then ask listeners to reload preferences.
     */
    fun addStockToOptional(stock: Stock) {
        if (busy) {
            return
        }
        if (!OptionalStockStore.isUnderLimit()) {
            ToastUtils.show(NBApplication.getInstance().resources.getString(R.string.add_stock_failed))
            return
        }
        OptionalStockStore.addStock(stock)

        ToastUtils.show(NBApplication.getInstance().resources.getString(R.string.text_added))
        busy = true
        // Looks up the stored instance, because the argument may be a different Stock object with
        // the same code. If the code is absent, remove(null) leaves the list unchanged.
        currentLocalStockList.remove(hotStockMap[stock.marketCode.toLowerCase()])
        hotStockMap.remove(stock.marketCode.toLowerCase())

        refresh(false)
        // Checked right after refresh(false), before any fetch response. It fires only if an
        // earlier fetch came back empty and the list is now empty.
        notifyIfEmpty(currentLocalStockList)

        busy = false
        EventBus.getDefault().post(ReloadPreferencesEvent())
    }

}
