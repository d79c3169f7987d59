/*
 * Holds one stock row of an industry ranking parsed by Gson, mapping capitalized JSON keys such as
 * StockCode onto camel-case properties, each with a zero or empty default.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

data class GMIndustryRankItem (
    @SerializedName("StockCode") val stockCode: String = "",
    @SerializedName("StockName") val stockName: String ="",
    @SerializedName("Market") val market: String ="",
    @SerializedName("Exchange") val exchange: String = "",
    @SerializedName("LastPrice") val lastPrice: Double = 0.0,
    @SerializedName("PxchangeRate") val pxchangeRate: Double = 0.0,
    @SerializedName("PreClosePrice") val preClosePrice: Double = 0.0
) {
    /**
     * pxchangeRate times 100: 0.034 returns 3.4; the field stays unscaled.
     */
    val formatProfit: Double
        get() {
        return pxchangeRate * 100
    }
}
