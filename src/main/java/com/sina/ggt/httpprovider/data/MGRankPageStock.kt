package com.sina.ggt.httpprovider.data

/**
 * 美股排行的一只股票。cn_name 为中文名，formatProfit 为涨跌幅。
 */
data class MGRankPageStock(
        val cn_name: String = "",
        val symbol: String = "",
        val market: String = "",
        val exchange: String = "",
        val price: String = "",
        val formatProfit: Double = 0.0
)
