/*
 * Holds one subscribed stock's identity and its change text, parsed into a number.
 */
package com.sina.ggt.httpprovider.data

/**
 * 订阅交易明细-里面的股票信息实体
 */
data class SubStock(
        val market: String,
        val symbol: String,
        val name: String,
        val ei: String,
        val exchange: String,
        val updown: String
) {
    /**
     * An empty updown gives 0.0; "1.5%" gives 1.5.
     */
    val formatProfit
        get() = if (updown.isEmpty()) 0.0 else updown.replace("%", "").toDouble()
}
