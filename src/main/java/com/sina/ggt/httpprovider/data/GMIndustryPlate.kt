package com.sina.ggt.httpprovider.data

data class GMIndustryPlate(
    val IndustryName: String = "",
    val IndustryNum: String = "",
    val Market: String = "",
    val IndustryCode: String = "",
    val PxchangeRate: Double = 0.0,
    val GstockPxPr: GstockPxPr = GstockPxPr()
) {
    /**
     * Returns PxchangeRate times 100, so 0.05 gives 5.0.
     */
    fun getFormatProfit(): Double {
        return PxchangeRate * 100
    }
}
