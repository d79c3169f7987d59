/*
 * Holds one ranked stock whose numeric values arrive as strings.
 */
package com.sina.ggt.httpprovider.data

data class GGRankGemStock(
        val name: String,
        val symbol: String,
        val market: String,
        val exchange: String,
        val lasttrade: String,
        val changepercent: String,
        val pricechange: String
) {
    val formatProfit: Double
        get() {
        // Parses the text as is, so "1.5" gives 1.5; empty or non-numeric text throws
        // NumberFormatException.
        return changepercent.toDouble()
    }
}
