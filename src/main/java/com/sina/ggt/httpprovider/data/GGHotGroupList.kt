/*
 * Holds one quoted stock row with sort-key names and display values derived from its price and
 * change rate.
 */
package com.sina.ggt.httpprovider.data

data class GGHotGroupList(
        val symbol: String,
        val name: String,
        val market: String,
        val exchange: String,
        val lastPrice: Double,
        val pxChangeRate: Double
) {
    companion object {
        const val SORT_KEY_PERCENT = "pxChangeRate"
        const val SORT_KEY_PRICE = "lastPrice"
    }

    val formatProfit: Double
        get() {
        // Scales the rate by 100, so 0.0123 becomes 1.23.
        return (pxChangeRate * 100).toDouble()
    }

    // HK symbols that are not five characters long get a leading zero
    val symbolCode: String
        get() {
        // Any exchange containing HK counts, so symbol 700 becomes 0700 while 00700 stays as is.
        return if (exchange?.contains("HK") == true && symbol?.length != 5) {
            "0${symbol}"
        } else {
            symbol
        }
    }
}
