/*
 * Holds one industry plate parsed by Gson, mapping capitalized JSON keys such as IndustryName onto
 * camel-case properties, with nested GstockPxPr data that defaults to a fresh empty instance.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

data class GMIndustryPlate(
    @SerializedName("IndustryName") val industryName: String = "",
    @SerializedName("IndustryNum") val industryNum: String = "",
    @SerializedName("Market") val market: String = "",
    @SerializedName("IndustryCode") val industryCode: String = "",
    @SerializedName("PxchangeRate") val pxchangeRate: Double = 0.0,
    @SerializedName("GstockPxPr") val gstockPxPr: GstockPxPr = GstockPxPr()
) {
    /**
     * Returns pxchangeRate times 100, so 0.05 gives 5.0.
     */
    val formatProfit: Double
        get() {
        return pxchangeRate * 100
    }
}
