package com.mt.trader.app.module.quote.detail

import com.mt.trade.base.chain.Request2

/**
 * Request hook that tags requests with the "stock_ys" source.
 */
internal object StockYsSourceTag : (Request2) -> Unit {
    override fun invoke(request: Request2) {
        configureSource(request)
    }

    fun configureSource(request: Request2) {
        request.putParam("source", "stock_ys")
    }
}
