/*
 * Receives quotes for an ordinary stock through a socket subscription batch and EventBus events,
 * and forwards them to the listener on the main thread. Rise, fall and plain counts come from one
 * of two sources: market-wide index events for the stock's market, or the stock's own update. Each
 * count is converted to Int before it reaches the listener.
 */
package com.nortevio.quotedata.subscription

import com.nortevio.quotedata.event.IndexZdpEvent
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.sina.ggt.httpprovider.data.RFData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 股票行情订阅者
 */
class StockQuoteSubscriber : AbstractQuoteSubscriber() {

    private var socketSub: SubscriptionGroup? = null

    override fun subscribe(stock: Stock) {
        super.subscribe(stock)
        // Cancels any previous batch before building the new one, so switching stocks keeps a
        // single socket subscription.
        socketSub?.cancelAll()
        socketSub = QuoteRequests.buildSubscribeBatch(stock)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndexZdpEvent(event: IndexZdpEvent) {
        // Events without index data are ignored. The market code comparison ignores case.
        event.indexZdp ?: return
        if (event.indexZdp.marketCode.equals(getStock()?.marketCode, true)) {
            getListener()?.onRfData(RFData(
                    rise = event.indexZdp.zhangCount.toInt(),
                    fall = event.indexZdp.dieCount.toInt(),
                    plain = event.indexZdp.pingCount.toInt()))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        if (event.stock == null || getStock() == null) return
        // Matches on the exact symbol. The full stock goes out first, then its z, d and p counts
        // as rise, fall and plain.
        if (event.stock.symbol.equals(getStock()?.symbol)) {
            getListener()?.onStockUpdate(event.stock)
            val dynaQuotation = event.stock.dynaQuotation
            getListener()?.onRfData(RFData(
                    rise = dynaQuotation.z.toInt(),
                    fall = dynaQuotation.d.toInt(),
                    plain = dynaQuotation.p.toInt()))
        }
    }

    override fun unsubscribe() {
        super.unsubscribe()
        socketSub?.cancelAll()
    }

}
