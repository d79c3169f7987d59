/*
 * Shared no-op RefreshCallback and QuoteDetailListener instances that QuoteDetailPresenter uses as
 * constructor defaults, so it can call its loader and listener without null checks.
 */
package com.mt.trader.app.module.quote.detail

import com.lorneza.data.Stock
import com.mt.trader.app.module.ipo.TrendMode

private val defaultLoader: RefreshCallback = object : RefreshCallback {
    override fun onRefresh() {
        // 加一个空白的刷新操作
    }
}

fun getDefaultLoader() = defaultLoader

private val defaultListener: QuoteDetailListener = object : QuoteDetailListener {
    override fun onPriceSortChanged(type: TrendMode) {
        // 空白的监听
    }

    override fun onQuoteSortChanged(type: TrendMode) {
        // 空白的监听
    }

    override fun onStocksChanged(stocks: List<Stock>) {
        // 空白的监听
    }
}

fun getDefaultListener() = defaultListener
