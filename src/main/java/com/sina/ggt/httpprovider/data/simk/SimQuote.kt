package com.sina.ggt.httpprovider.data.simk

/**
 * 一只股票的 K 线及其与源股票的相似度 simRatio、相似区间 simSections。
 */
data class SimQuote(
        var securityCode: String = "",
        var securityName: String = "",
        var klines: List<SimKline> = emptyList(),
        var simRatio: Float = 0f,
        var simSections: List<SimSection> = emptyList()
)
