package com.sina.ggt.httpprovider.data.simk

/**
 * 相似区间：起止交易日（毫秒）。
 */
data class SimSection(
        var beginTradingDay: Long = 0,
        var endTradingDay: Long = 0
)
