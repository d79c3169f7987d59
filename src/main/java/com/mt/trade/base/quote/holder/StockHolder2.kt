/*
 * Wraps one Stock in a read-only property that is set once, at construction.
 */
package com.mt.trade.base.quote.holder

import com.lorneza.data.Stock

//holder for com.lorneza.data.Stock
class StockHolder2(stock: Stock) {
    val stock: Stock = stock
}
