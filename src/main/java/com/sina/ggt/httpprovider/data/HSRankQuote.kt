package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

/**
 * 沪深排行的一只股票。securityCode is the market-prefixed code ("sh600000"); lsPri is the last
 * price, preClPri the previous close and rate the ranked value (a fraction for change rates).
 */
data class HSRankQuote(
        @SerializedName("Ei") val ei: Int = 0,
        @SerializedName("LsPri") var lsPri: Double = 0.0,
        @SerializedName("PreClPri") val preClPri: Double = 0.0,
        @SerializedName("Time") val time: Long = 0L,
        @SerializedName("Rate") var rate: Double = 0.0,
        @SerializedName("SecurityCode") val securityCode: String = "",
        @SerializedName("SecurityName") var securityName: String = ""
) {
    /**
     * The code without its market prefix: "sh600000" gives "600000".
     */
    val code: String
        get() = if (securityCode.length > 2) securityCode.substring(2) else securityCode

    /**
     * The exchange from the market prefix, upper-cased: "sh600000" gives "SH".
     */
    val exchange: String
        get() = if (securityCode.length > 2) securityCode.substring(0, 2).toUpperCase() else ""

    /**
     * rate times 100, e.g. 0.0123 gives 1.23.
     */
    val formatRate: Double
        get() = rate * 100
}
