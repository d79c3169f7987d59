package com.mt.trader.app.util

/**
 * Holds a quote snapshot in which every field is nullable and may be absent; volume is the only
 * Long. As a data class it gets equals, hashCode, copy and toString built from all fields.
 */
data class StockV2(
    val lastPrice: Double?,
    val highestPrice: Double?,
    val openPrice: Double?,
    val lowestPrice: Double?,
    val amount: Double?,
    val preClosePrice: Double?,
    val volume: Long?,

    val sharesOut: Double?,
    val sharesOutTotalFloat: Double?,
    val openInterest: Double?,
    val preSettlementPrice: Double?,
    val preOpenInterest: Double?,
    val avg: Double?,
    val ratio: Double?,
    val np: Double?,
    val totValue: Double?,
    val committee: Double?,
    val nav: Double?,
    val wp: Double?,
    val peRatio: Double?,
    val pes: Double?,
    val cirValue: Double?,
    val cirStock: Double?,
)
