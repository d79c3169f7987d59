/*
 * Handles US stock and index subscriptions. It combines the inherited rise/fall polling with a
 * socket subscription batch and forwards only the StockUpdateEvents whose symbol equals the
 * subscribed stock's. Unsubscribe stops polling, removes the EventBus registration and cancels the
 * batch.
 */
package com.nortevio.quotedata.subscription

import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 美股指数实时刷新
 */

internal class UsIndexQuoteSubscriber : RfPollingSubscriber() {

    private var socketSub: SubscriptionGroup? = null

    override fun subscribe(stock: Stock) {
        super.subscribe(stock)
        if (socketSub != null) {
            socketSub!!.cancelAll()
        }
        socketSub = QuoteRequests.buildSubscribeBatch(stock)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(usindexEvent: StockUpdateEvent) {
        if (usindexEvent.stock == null || getStock() == null) return
        // The symbol comparison is exact and case-sensitive. The listener receives the event's own
        // stock object, not a cached copy.
        if (usindexEvent.stock.symbol.equals(getStock()?.symbol)) {
            getListener()?.onStockUpdate(usindexEvent.stock)
        }
    }

    override fun unsubscribe() {
        super.unsubscribe()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Cancelling the batch after the EventBus unregistration means no further update events
        // reach this subscriber once the socket stops.
        if (socketSub != null) {
            socketSub!!.cancelAll()
        }
    }
}
