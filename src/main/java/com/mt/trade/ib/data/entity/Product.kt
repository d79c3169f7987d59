/*
 * Holds one product record as eighteen nullable, mutable properties, most numeric values kept as
 * strings, with equals, hashCode, copy and toString generated from all of them.
 */
package com.mt.trade.ib.data.entity

/**
 * Every property is a var, so changing one after storing the object in a hash-based set or map
 * changes its hashCode.
 */
data class Product(
    var avgCost: String?,
    var ccy: String?,
    var conId: Int?,
    var exchangeCode: String?,
    var multiplier: String?,
    var localSymbol: String?,
    var market: Any?,
    var marketPrice: String?,
    var marketValue: String?,
    var productCode: String?,
    var productName: String?,
    var qty: String?,
    var realizedPNL: String?,
    var right: String?,
    var secType: String?,
    var strike: String?,
    var tradingClass: String?,
    var unrealizedPNL: String?
)
