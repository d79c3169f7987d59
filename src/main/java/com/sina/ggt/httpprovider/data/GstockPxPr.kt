package com.sina.ggt.httpprovider.data

data class GstockPxPr(
    var Name: String = "",
    var Exchange: String = "",
    val Market: String = "",
    val Inst: String = "",
    val LastPrice: Double = 0.0,
    val PxchangeRate: Double = 0.0,
    val PreClosePrice: Double = 0.0
) {
    /**
     * Same scaling as GZStock: a PxchangeRate of 0.05 gives 5.0.
     */
    fun getFormatProfit() = PxchangeRate * 100
}
