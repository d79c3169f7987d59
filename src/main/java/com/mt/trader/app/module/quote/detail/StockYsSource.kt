package com.mt.trader.app.module.quote.detail

import com.mt.trade.base.chain.Request

internal object StockYsSource : (Request) -> Unit {
    /**
     * Tags the request with source "stock_ys". As a singleton it can be passed wherever a Request
     * callback is expected.
     */
    override fun invoke(request: Request) {
        request.putParam("source", "stock_ys")
    }
}
