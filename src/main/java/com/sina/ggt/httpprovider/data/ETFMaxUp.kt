/*
 * Holds one entry's code, name, market, exchange, profit and diff, exposing profit multiplied by
 * 100.
 */
package com.sina.ggt.httpprovider.data

data class ETFMaxUp(
        val code: String,
        val name: String,
        val market: String,
        val exchange: String,
        val profit: Double,
        val diff:Double
) {
        /**
         * Recomputed on each read, e.g. profit 0.5 gives 50.0.
         */
        val formatProfit:Double
                get() = profit * 100

}
