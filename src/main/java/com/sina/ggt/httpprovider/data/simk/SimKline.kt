package com.sina.ggt.httpprovider.data.simk

/**
 * 一根 K 线。tradingDay 为交易日（毫秒），klineTime 为 K 线时间。
 */
data class SimKline(
        var open: Float = 0f,
        var high: Float = 0f,
        var low: Float = 0f,
        var close: Float = 0f,
        var tradingDay: Long = 0,
        var klineTime: Long = 0
)
