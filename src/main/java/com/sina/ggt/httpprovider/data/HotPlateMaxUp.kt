/*
 * Holds the top-rising instrument's code, exchange, name, last price and rise values.
 */
package com.sina.ggt.httpprovider.data

data class HotPlateMaxUp(
        val maxUpInstru: String = "",
        val maxUpExchang: String = "",
        val maxUpValue: Double = 0.0,
        val maxUp: Double = 0.0,
        val maxUpInstruName: String = "",
        val maxUpLastPrice: Double = 0.0
) {
    /**
     * Scales maxUpValue by 100 on every read, so 0.053 gives 5.3.
     */
    val formatProfit: Double get() = maxUpValue * 100

}
