/*
 * Holds the listener and the currently subscribed stock that every subscriber kind shares. It also
 * registers the subscriber on the default EventBus, so the @Subscribe handlers in subclasses start
 * receiving events.
 */
package com.nortevio.quotedata.subscription

import com.lorneza.data.Stock
import org.greenrobot.eventbus.EventBus

abstract class AbstractQuoteSubscriber : QuoteSubscriber {

    private var listener: QuoteListener? = null

    private var stock: Stock? = null

    override fun setListener(listener: QuoteListener) {
        this.listener = listener
    }

    override fun subscribe(stock: Stock) {
        this.stock = stock
        // The check stops a repeated subscribe call from registering twice, which the default
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun getListener() = listener

    fun getStock() = stock

    override fun unsubscribe() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
