/*
 * Market instrument quote; every field is nullable with a default.
 */
package com.sina.ggt.httpprovider.data

data class MarketInstData(
    val currentPrice: Int? = 0,
    val market: String? = "",
    val name: String? = "",
    val priceChangeRatio: Int? = 0,
    val symbol: String? = ""
)
