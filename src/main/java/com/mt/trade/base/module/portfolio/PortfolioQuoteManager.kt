/*
 * Keeps live quote data flowing into the portfolio's held products and tells the PortfolioModel
 * when a product changes. subscribeAll cancels earlier subscriptions, then opens one
 * SubscriptionGroup that requests, per stock, static info, trade status, statistics and dynamic
 * quotes, plus pre- and post-market data for US-exchange stocks. A per-symbol QuoteCache keeps the
 * last status and pre/post data, and mergeQuotation and applyCachedQuote lay them back onto each
 * fresh dynamic quote. fetchProduct is a separate one-shot path: it fires three requests and emits
 * the product once all have answered, or emits it unchanged after 500 ms.
 */
package com.mt.trade.base.module.portfolio

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.nortevio.quotedata.QuoteManager
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock
import com.lorneza.socketprovider.HandlerCallback
import com.lorneza.socketprovider.PendingRequest
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trade.base.data.entity.HoldProduct
import rx.Observable
import rx.functions.Action0
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 持仓列表行情订阅管理器
 */
class PortfolioQuoteManager(port: PortfolioModel) {
    val model: PortfolioModel = port
    private val subscriptions: MutableList<SubscriptionGroup> = ArrayList()
    /**
     * Keyed by stock symbol. Entries are created only in subscribeStock and removed only by
     * unsubscribeAll(true), so a symbol never subscribed has no entry and every cache lookup below
     * falls through.
     */
    private val quoteCache: MutableMap<String, QuoteCache?> = LinkedHashMap()
    private var subscription: SubscriptionGroup? = null

    /**
     * Swaps in the Stock instance held by QuoteManager, merges its dynamic quote (which also
     * reapplies any cached status and pre/post data), then recomputes preMarket from the refreshed
     * stock.
     */
    private fun refreshProduct(product: HoldProduct): HoldProduct {
        val stock = QuoteManager.getInstance().getCachedStock(product.stock)
        product.stock = stock
        if (stock.dynaQuotation != null) {
            val cStock = product.stock!!
            mergeQuotation(cStock, stock.dynaQuotation)
        }
        product.preMarket = HoldingCalculator.getPrevMarketValue(product)
        return product
    }

    /**
     * Products that do not support trading skip all requests and are emitted as they are. For the
     * others, the three requests share one counter, first() completes the stream after the single
     * emission, and unsubscribing cancels whichever requests were started.
     */
    fun fetchProduct(pro: HoldProduct): Observable<HoldProduct>? {
        if (!pro.supportTrade()) {
            return Observable.just(pro)
        }
        // Holds the three requests so doOnUnsubscribe can cancel them; slots stay null until the
        // OnSubscribe block runs.
        val pendingRequest = arrayOf<PendingRequest?>(null, null, null)
        // 三个请求全部返回后才发出结果
        val source = Observable.create(Observable.OnSubscribe<HoldProduct> { subscriber ->
            val count = AtomicInteger()
            pendingRequest[0] = QuoteRequests.requestInstrumentStatusEx(
                    pro.stock, false, false,
                    object : HandlerCallback<Int>() {
                        override fun onResult(integer: Int?) {
                            pro.stock?.status = integer
                            if (integer != null) {
                                pro.stock?.let { quoteCache[it.symbol]?.status = integer }
                            }
                            // The counter makes only the last callback emit: if statistics, then
                            // dynamic, then status arrive, the counts go 1, 2, 3 and only the
                            // status callback sends pro downstream.
                            if (count.incrementAndGet() == 3) {
                                pro.preMarket = HoldingCalculator.getPrevMarketValue(pro)
                                subscriber.onNext(pro)
                            }
                        }
                    })
            pendingRequest[1] = QuoteRequests.requestStatistics(
                    pro.stock, false, false,
                    object : HandlerCallback<Stock.Statistics>() {
                        override fun onResult(statistics: Stock.Statistics?) {
                            pro.stock?.statistics = statistics
                            if (count.incrementAndGet() == 3) {
                                pro.preMarket = HoldingCalculator.getPrevMarketValue(pro)
                                subscriber.onNext(pro)
                            }
                        }
                    })
            pendingRequest[2] = QuoteRequests.requestDynamic(
                    pro.stock, false, false, object : HandlerCallback<DynaQuotation?>() {
                override fun onResult(aDynaQuotation: DynaQuotation?) {
                    mergeQuotation(pro.stock!!, aDynaQuotation!!)
                    if (count.incrementAndGet() == 3) {
                        pro.preMarket = HoldingCalculator.getPrevMarketValue(pro)
                        subscriber.onNext(pro)
                    }
                }
            })
        }).first()
        // Runs at call time, before anyone subscribes, so the timeout fallback below already
        // carries cached quote data.
        refreshProduct(pro)
        // If the three answers do not all arrive within 500 ms, the stream switches to emitting
        // the same pro object, including whatever fields the callbacks that did answer have
        // already written.
        val timed = source.timeout(500, TimeUnit.MILLISECONDS, Observable.just(pro))
        return timed.doOnUnsubscribe(object : Action0 {
            override fun call() {
                pendingRequest.forEach { it?.cancel() }
            }
        })
    }

    fun subscribeAll() {
        unsubscribeAll()
        if (model.holdProducts.isEmpty()) {
            return
        }
        // This group lives in the subscription field, not in the subscriptions list;
        // unsubscribeAll cancels both separately. Products with a null stock are skipped.
        subscription = SubscriptionGroup()
        for (product in model.holdProducts) {
            if (product.stock == null) continue
            subscribeStock(product.stock!!, subscription!!)
        }
    }

    /**
     * With clearCache true it also empties quoteCache and the model's holdProducts, so a later
     * subscribeAll has nothing to subscribe until the model is filled again.
     */
    fun unsubscribeAll(clearCache: Boolean = false) {
        if (clearCache) quoteCache.clear()

        subscription?.cancelAll()
        for (subscription in subscriptions) {
            subscription.cancelAll()
        }

        subscriptions.clear()

        if (clearCache) {
            model.holdProducts.clear()
        }
    }

    private fun subscribeStock(stock: Stock, group: SubscriptionGroup) {
        // The entry is created before any request so that the callbacks' quoteCache[symbol]?.
        // writes are not dropped.
        if (quoteCache[stock.symbol] == null) {
            quoteCache[stock.symbol] = QuoteCache()
        }

        group.add(QuoteRequests.requestStaticInfo(stock, false, false,
                object : HandlerCallback<Stock.Static?>() {
                    override fun onResult(staticInfo: Stock.Static?) {
                        stock.astatic = staticInfo
                        if (!TextUtils.isEmpty(staticInfo!!.name)) {
                            stock.name = staticInfo.name
                            // A name update reaches every held product whose stock symbol matches,
                            // ignoring case, and each one is posted separately to
                            // holdProductEvent.
                            model.holdProducts
                                    .filter { it.stock != null && stock.symbol.equals(it.stock?.symbol,true) }
                                    .forEach {
                                        it.productName = stock.name
                                        model.holdProductEvent.postValue(it)
                                    }
                        }
                    }
                }))
        //交易状态
        group.add(QuoteRequests.requestInstrumentStatusEx(
                stock, true, false,
                object : HandlerCallback<Int?>(Handler(Looper.getMainLooper())){
                    override fun onResult(result: Int?) {
                        updateStatus((result as Number).toInt())
                    }
                    private fun updateStatus(status: Int) {
                        stock.status = status
                        quoteCache[stock.symbol]?.status = status
                        if (status == 2) {
                            unsubscribeAll()
                            model.reload()
                        }
                    }
                }))
        //统计
        group.add(QuoteRequests.requestStatistics(stock, true, false,
                object : HandlerCallback<Stock.Statistics>() {
                    override fun onResult(statistics: Stock.Statistics?) {
                        stock.statistics = statistics
                    }
                }))
        //动态
        group.add(QuoteRequests.requestDynamic(stock, true, false,
                object : HandlerCallback<DynaQuotation>() {
                    override fun onResult(dynaQuotation: DynaQuotation) {
                        mergeQuotation(stock, dynaQuotation)
                        model.updateProductByStock(stock)
                    }
                }))
        //美股盘前盘后数据
        if (stock.isUsExchange()) {
            group.add(QuoteRequests.requestDynamicPre(stock, true, false,
                    object : HandlerCallback<DynaQuotation.PreData>() {
                        override fun onResult(preData: DynaQuotation.PreData?) {
                            // Pre- or post-market data can arrive before any dynamic quote, so an
                            // empty DynaQuotation is created to hold it; the data is also cached
                            // so later dynamic merges keep it.
                            if (stock.dynaQuotation == null) {
                                stock.dynaQuotation = DynaQuotation()
                            }
                            stock.dynaQuotation.preData = preData
                            quoteCache[stock.symbol]?.preData = preData
                            model.updateProductByStock(stock)
                        }
                    }))
            group.add(QuoteRequests.requestDynamicPost(stock, true, false,
                    object : HandlerCallback<DynaQuotation.PostData>() {
                        override fun onResult(postData: DynaQuotation.PostData?) {
                            if (stock.dynaQuotation == null) {
                                stock.dynaQuotation = DynaQuotation()
                            }
                            stock.dynaQuotation.postData = postData
                            quoteCache[stock.symbol]?.postData = postData
                            model.updateProductByStock(stock)
                        }
                    }))
        }
    }

    /**
     * An existing DynaQuotation is updated in place with copy, so objects that already reference
     * it see the new values; only a stock with no quote takes the incoming object itself. The
     * cached status and pre/post data then overwrite whatever the merged quote holds. For example,
     * if cached preData exists and a new dynamic push arrives, the push's fields are copied in and
     * the cached preData is then set back on the quote.
     */
    private fun mergeQuotation(stock: Stock, dynaQuotation: DynaQuotation) {
        val curDynaQuotation = stock.dynaQuotation
        if (curDynaQuotation != null) {
            curDynaQuotation.copy(dynaQuotation)
        } else {
            stock.dynaQuotation = dynaQuotation
        }

        val cache = quoteCache[stock.symbol]
        if (cache != null) {
            stock.dynaQuotation.preData = cache.preData
            stock.dynaQuotation.postData = cache.postData
            stock.status = cache.status
        }
    }

    // 应用上一次缓存的数据至最新的行情
    fun applyCachedQuote(pro: HoldProduct) {
        // Does nothing when the product has no stock, the stock has no quote, or the symbol has no
        // cache entry.
        val stock = pro.stock
        if (stock?.dynaQuotation == null) return
        quoteCache[stock.symbol]?.let {
            stock.dynaQuotation.preData = it.preData
            stock.dynaQuotation.postData = it.postData
            stock.status = it.status
        }
    }


    class QuoteCache {
        /**
         * Stays 0 until a status callback stores a value for the symbol.
         */
        var status = 0
        var preData: DynaQuotation.PreData? = null
        var postData: DynaQuotation.PostData? = null
    }
}
