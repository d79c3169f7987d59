/*
 * Aggregates Portfolio entries keyed by string with account-wide fund, buying power and margin
 * totals, which default to zero or empty.
 */
package com.mt.trade.base.data.entity

data class TotalPortfolio(
        var portfolioMap: Map<String, Portfolio> = mutableMapOf(),
        var totalAvailFund: Double = 0.0,
        var totalCashValue: Double = 0.0,
        var totalBuyPwr: Double = 0.0,
        var maintMarginReq: Double = 0.0,
        var initMarginReq: Double = 0.0,
        var singleCcy: TradeCurrency? = null
)
