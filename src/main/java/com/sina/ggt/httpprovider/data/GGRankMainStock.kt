/*
 * Holds one stock row whose fields are all strings.
 */
package com.sina.ggt.httpprovider.data

data class GGRankMainStock(
        val symbol: String,
        val market: String,
        val exchange: String,
        val price: String,
        val chg: String,
        val cn_name: String,
        val diff: String,
        val amount: String,
        val open: String
) {
    val formatProfit: Double
        get() {
        // Null or empty chg yields 0.0; otherwise percent signs are stripped, so "2.5%" gives 2.5,
        // and other text throws NumberFormatException.
        return if (chg.isNullOrEmpty()) 0.0 else chg.replace("%", "").toDouble()
    }
}
