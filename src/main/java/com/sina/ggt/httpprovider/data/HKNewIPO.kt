package com.sina.ggt.httpprovider.data

/**
 * Only darkTradingTime is var, so it can be set after construction; until then it stays 0.
 */
data class HKNewIPO (
        val StockCode: String? = "",
        val StockMarket: String? = "",
        val StockName: String? = "",
        val DarkTradingDay: String? = "",//暗盘交易时间
        var darkTradingTime:Long? = 0//暗盘时间转换成毫秒时间戳
)
