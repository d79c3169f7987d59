/*
 * Carries the hot-stock list on EventBus; HotStockFragment keeps the first three.
 */
package com.mt.trader.app.module.quote.optional.hotStock

import com.lorneza.data.Stock

class HotStockListEvent(hotStockList: List<Stock>) {

    val hotStocks: List<Stock>

    init {
        this.hotStocks = hotStockList
    }
}
