package com.mt.trader.app.module.quote.detail.newstock

/**
 * Defaults give an empty key/vaule row with isNumber true.
 */
data class NewStockItem(var key: String = "",
                        var vaule: String = "",
                        var isNumber: Boolean = true)
