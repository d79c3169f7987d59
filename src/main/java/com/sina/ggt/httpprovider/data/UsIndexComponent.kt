package com.sina.ggt.httpprovider.data

/**
 * 美股指数的一只成分股。formatProfit 为涨跌幅。
 */
data class UsIndexComponent(
        val name: String = "",
        val symbol: String = "",
        val market: String = "",
        val exchange: String = "",
        val lastPrice: Double = 0.0,
        val formatProfit: Double = 0.0
)
