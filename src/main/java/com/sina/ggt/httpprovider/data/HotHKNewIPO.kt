package com.sina.ggt.httpprovider.data

/**
 * Every field is nullable despite its default, and the default applies only when the argument is
 * omitted.
 */
data class HotHKNewIPO(
        val Closepx: Double? = 0.0,
        val IndustryName: String? = "",
        val IssuePrice: Double? = 0.0,
        val LastestPx: Double? = 0.0,
        val LastestRatio: Double? = 0.0,
        val ListedDate: String? = "",
        val OneLotWinningRate: Double? = 0.0,
        val OverAllotApplMul: Double? = 0.0,
        val PublicOfferApplNum: Long? = 0,
        val Reward: Double? = 0.0,
        val StockCode: String? = "",
        val StockMarket: String? = "",
        val StockName: String? = "",
        val TotalProceeds: Double? = 0.0
)
