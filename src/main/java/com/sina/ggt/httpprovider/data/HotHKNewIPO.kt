/*
 * Holds one new-listing record parsed by Gson, with each JSON key mapped to its property through
 * @SerializedName.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin gives the class a no-argument constructor, so keys
 * missing from the JSON keep these defaults while an explicit JSON null still yields null.
 */
data class HotHKNewIPO(
        @SerializedName("Closepx") val closepx: Double? = 0.0,
        @SerializedName("IndustryName") val industryName: String? = "",
        @SerializedName("IssuePrice") val issuePrice: Double? = 0.0,
        @SerializedName("LastestPx") val lastestPx: Double? = 0.0,
        @SerializedName("LastestRatio") val lastestRatio: Double? = 0.0,
        @SerializedName("ListedDate") val listedDate: String? = "",
        @SerializedName("OneLotWinningRate") val oneLotWinningRate: Double? = 0.0,
        @SerializedName("OverAllotApplMul") val overAllotApplMul: Double? = 0.0,
        @SerializedName("PublicOfferApplNum") val publicOfferApplNum: Long? = 0,
        @SerializedName("Reward") val reward: Double? = 0.0,
        @SerializedName("StockCode") val stockCode: String? = "",
        @SerializedName("StockMarket") val stockMarket: String? = "",
        @SerializedName("StockName") val stockName: String? = "",
        @SerializedName("TotalProceeds") val totalProceeds: Double? = 0.0
)
