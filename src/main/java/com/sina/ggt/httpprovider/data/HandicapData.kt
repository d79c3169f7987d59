/*
 * Holds a flat set of numeric figures and two date strings as one immutable value; nothing here
 * computes or checks them.
 */
package com.sina.ggt.httpprovider.data

/**
 * Every field is nullable but defaults to 0f or an empty string, so an omitted argument reads as
 * zero or empty while an explicit null stays possible.
 */
data class HandicapData (
        val breakEvenPrice: Float? = 0f,
        val effGearing: Float? = 0f,
        val entRatio: Float? = 0f,
        val exchangePrice: Float? = 0f,
        val exercisePrice: Float? = 0f,
        val fromRecyclingPrice: Float? = 0f,
        val gearing: Float? = 0f,
        val lastTradingDate: String? = "",
        val maturityDate: String? = "",
        val minTradeSize: Float? = 0f,
        val moneyness: Float? = 0f,
        val percOfStillOut: Float? = 0f,
        val premium: Float? = 0f,
        val pstrPrice: Float? = 0f,
        val stillOutVol: Float? = 0f,
    val tarHVolatL30D: Float? = 0f
)
