/*
 * Contract for a quote source: set a listener, subscribe to one stock, later unsubscribe.
 */
package com.nortevio.quotedata.subscription

import com.lorneza.data.Stock

interface QuoteSubscriber {

    fun setListener(listener: QuoteListener)

    fun subscribe(stock: Stock)

    fun unsubscribe()
}
