/*
 * Price quote that Gson fills from JSON keys such as LastPrice through SerializedName;
 * formatProfit scales the change rate to a percentage.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

data class GstockPxPr(
    @SerializedName("Name") var name: String = "",
    @SerializedName("Exchange") var exchange: String = "",
    @SerializedName("Market") val market: String = "",
    @SerializedName("Inst") val inst: String = "",
    @SerializedName("LastPrice") val lastPrice: Double = 0.0,
    @SerializedName("PxchangeRate") val pxchangeRate: Double = 0.0,
    @SerializedName("PreClosePrice") val preClosePrice: Double = 0.0
) {
    /**
     * Same scaling as GZStock: a pxchangeRate of 0.05 gives 5.0.
     */
    val formatProfit
        get() = pxchangeRate * 100
}
