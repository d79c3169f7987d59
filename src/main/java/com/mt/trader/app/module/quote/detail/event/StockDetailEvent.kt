/*
 * Pairs loaded stock detail with the stock it belongs to.
 */
package com.mt.trader.app.module.quote.detail.event

import com.lorneza.data.Stock
import com.lorneza.data.StockDetail

data class StockDetailEvent(val stockDetail: StockDetail, val stock: Stock)
