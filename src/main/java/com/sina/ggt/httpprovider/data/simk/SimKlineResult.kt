package com.sina.ggt.httpprovider.data.simk

/**
 * 相似 K 线搜索结果 (searchSimilarKline)：源股票的 K 线 oriKline，及同行业 hySimInst、同概念
 * gnSimInst、同地区 dySimInst 和其他 data 的相似股票。
 */
data class SimKlineResult(
        var securityCode: String = "",
        var securityName: String = "",
        var oriKline: List<SimKline>? = null,
        var hySimInst: List<SimQuote>? = null,
        var gnSimInst: List<SimQuote>? = null,
        var dySimInst: List<SimQuote>? = null,
        var data: List<SimQuote>? = null
)
