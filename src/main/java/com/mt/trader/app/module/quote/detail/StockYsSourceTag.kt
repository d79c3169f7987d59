/*
 * A function object that adds the parameter source = "stock_ys" to a Request. Invoking it does the
 * same as calling configureSource.
 */
package com.mt.trader.app.module.quote.detail

import com.mt.trade.base.chain.Request

internal object StockYsSourceTag : (Request) -> Unit {
    override fun invoke(request: Request) {
        configureSource(request)
    }

    fun configureSource(request: Request) {
        request.putParam("source", "stock_ys")
    }
}
