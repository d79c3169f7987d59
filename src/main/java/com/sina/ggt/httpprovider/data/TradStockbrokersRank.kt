package com.sina.ggt.httpprovider.data

/**
 * Fields are nullable despite their defaults, so readers must still handle null.
 */
data class TradStockbrokersRank(
        val AgentCode: String? = "",
        val AgentName: String? = "",
        val Avgpx: Double? = 0.0,
        val Down: Int? = 0,
        val Ratio: Double? = 0.0,
        val Rk: Int? = 0,
        val Rownum: Int? = 0,
        val Up: Int? = 0
)
