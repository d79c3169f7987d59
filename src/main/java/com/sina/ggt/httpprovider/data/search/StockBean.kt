package com.sina.ggt.httpprovider.data.search

import com.lorneza.data.Stock

class StockBean {
    var Symbol: String? = null
    var Name: String? = null
    var Market: String = ""
    var Exchange: String = ""
    var isSelected: Boolean = false
    var Status: Int = 0

    /**
     * Builds a new Stock on each call. Market and Exchange are never null, but Symbol and Name may
     * be.
     */
    fun toStock(): Stock {
        val stock = Stock()
        stock.name = Name
        stock.market = Market
        stock.exchange = Exchange
        stock.symbol = Symbol
        stock.isNewStock = Status
        return stock
    }
}
