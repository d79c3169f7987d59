/*
 * Pairs a portfolio field with its display value, info resource and color.
 */
package com.mt.trade.base.data.entity

data class TradeFundInfoItem(
    val field: PortfolioField,
    var value: String="",
    val hasInfo: Boolean = false,
    val infoResId: Int = 0,
    var color : Int = 0
)
