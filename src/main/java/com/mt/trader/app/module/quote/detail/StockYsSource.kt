package com.mt.trader.app.module.quote.detail

import com.mt.trade.base.chain.Request2

internal object StockYsSource : (Request2) -> Unit {
    /**
     * Tags the request with source "stock_ys". As a singleton it can be passed wherever a Request2
     * callback is expected.
     */
    override fun invoke(request: Request2) {
        request.putParam("source", "stock_ys")
    }
}
