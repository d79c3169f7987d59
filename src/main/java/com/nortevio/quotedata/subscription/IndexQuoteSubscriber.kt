/*
 * Delivers quotes for an HK index. It adds a socket subscription batch for the stock on top of the
 * inherited rise/fall polling. Index events and stock updates for the subscribed market are
 * answered on the main thread with the cached quote. Unsubscribe cancels both the polling and the
 * socket batch.
 */
package com.nortevio.quotedata.subscription

import android.text.TextUtils
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.HkIndexEvent
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

internal class IndexQuoteSubscriber : RfPollingSubscriber() {

    private var socketSub: SubscriptionGroup? = null
    private var eventStock: Stock = Stock()

    override fun subscribe(stock: Stock) {
        super.subscribe(stock)
        if (socketSub != null) {
            // Cancels the earlier batch so that resubscribing to another stock leaves only one
            // socket subscription open.
            socketSub!!.cancelAll()
        }
        socketSub = QuoteRequests.buildSubscribeBatch(stock)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHkIndexEvent(hkindexEvent: HkIndexEvent) {
        // Events with no index, or events that arrive before any subscribe, are dropped.
        if (hkindexEvent.index == null || getStock() == null) {
            return
        }
        //仅处理当前订阅的港股指数
        if (getStock()?.code.equals(hkindexEvent.index.code, ignoreCase = true)) {
            // The codes are compared ignoring case. The listener gets the cached copy of the
            // subscribed stock, not the event's index object.
            getListener()?.onStockUpdate(QuoteManager.getInstance().getCachedStock(getStock()))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        val marketCode = event.stock.marketCode
        // Matches on market code only, so an update for any stock in the subscribed market
        // triggers a callback.
        if (TextUtils.equals(marketCode, getStock()?.marketCode)) {
            // The subscribed stock is copied in first and the cached quote last, so the fresh
            // cached values are applied over it. The same eventStock instance is reused for every
            // callback.
            eventStock.copy(getStock())
            eventStock.copy(QuoteManager.getInstance().getCachedStock(getStock()))
            getListener()?.onStockUpdate(eventStock)
        }
    }

    override fun unsubscribe() {
        super.unsubscribe()
        if (socketSub != null) {
            socketSub!!.cancelAll()
        }
    }
}
