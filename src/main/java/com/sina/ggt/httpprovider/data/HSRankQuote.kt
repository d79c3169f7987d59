package com.sina.ggt.httpprovider.data

/**
 * 沪深排行的一只股票。lsPri 为最新价，rate 为排行指标值。
 */
data class HSRankQuote(
        val code: String = "",
        val exchange: String = "",
        val securityName: String = "",
        val lsPri: Double = 0.0,
        val rate: Double = 0.0
)
