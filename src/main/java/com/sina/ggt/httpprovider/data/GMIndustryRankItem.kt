package com.sina.ggt.httpprovider.data

data class GMIndustryRankItem (
    val StockCode: String = "",
    val StockName: String ="",
    val Market: String ="",
    val Exchange: String = "",
    val LastPrice: Double = 0.0,
    val PxchangeRate: Double = 0.0,
    val PreClosePrice: Double = 0.0
) {
    /**
     * PxchangeRate times 100: 0.034 returns 3.4; the field stays unscaled.
     */
    fun getFormatProfit(): Double {
        return PxchangeRate * 100
    }
}
