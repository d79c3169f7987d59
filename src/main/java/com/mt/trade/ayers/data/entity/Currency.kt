/*
 * Holds one currency's rates, each kept as a nullable string.
 */
package com.mt.trade.ayers.data.entity

data class Currency (
    var askRate: String?,
    var baseCcy: String?,
    var bidRate: String?,
    var ccy: String?,
    var rate: String?
)
