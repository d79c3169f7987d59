/*
 * Gson model for one stock hit in search results; toStock copies its fields into a new Stock.
 */
package com.sina.ggt.httpprovider.data.search

import com.google.gson.annotations.SerializedName
import com.lorneza.data.Stock

class StockBean {
    @SerializedName("Symbol")
    var symbol: String? = null
    @SerializedName("Name")
    var name: String? = null
    /**
     * Empty-string defaults keep market and exchange non-null when built in code.
     */
    @SerializedName("Market")
    var market: String = ""
    @SerializedName("Exchange")
    var exchange: String = ""
    /**
     * No SerializedName here, so Gson matches this field by its own name.
     */
    var isSelected: Boolean = false
    @SerializedName("Status")
    var status: Int = 0

    fun toStock(): Stock {
        val stock = Stock()
        stock.name = name
        stock.market = market
        stock.exchange = exchange
        stock.symbol = symbol
        // The Status code is passed through unchanged as isNewStock.
        stock.isNewStock = status
        return stock
    }
}
