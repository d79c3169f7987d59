package com.sina.ggt.httpprovider.data.quote

/**
 * No field has a default, so all five must be supplied.
 */
data class OpenInterest(
        var PreClosePrice: Double,          // 上次收盘价
        var PreOpenInterest: Double,          // 上次持仓量
        val Symbol: String,                   // 合约代码
        var Volume: Double,        // 成交量
        val TradingDay: Long                  // 交易时间
)
