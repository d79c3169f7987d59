package com.mt.trader.app.module.quote.detail.newstock

/**
 * Defaults give an empty key/value row with isNumber true.
 */
data class NewStockItem(var key: String = "",
                        var value: String = "",
                        var isNumber: Boolean = true)
