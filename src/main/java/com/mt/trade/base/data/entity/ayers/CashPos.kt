package com.mt.trade.base.data.entity.ayers

/**
 * Cash position of one currency in an Ayers portfolio. Amounts are strings, as the server sends
 * them, and each may be null.
 */
data class CashPos(
    var ccy: String? = null,
    var amt: String? = null,
    var availAmt: String? = null,
    var unclearedAmt: String? = null,
    var ipoHold: String? = null
)
