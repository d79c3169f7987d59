/*
 * Plain mutable record of one stock's buy, sell and change figures.
 */
package com.sina.ggt.httpprovider.data.quote

/**
 * buyAndSell is stored separately; nothing here derives it from buy and sell.
 */
data class HSGTStock (
        var id: Int = 0,
        var type: String = "",
        var exchange: String = "",
        var symbol: String = "",
        var name: String = "",
        var create_date: String = "",
        var buy: Double =0.0,
        var sell: Double=0.0,
        var buyAndSell: Double=0.0,
        var change: Double=0.0,
        var active: Int=0,
        var market: String="",
        var ei: String=""
)
