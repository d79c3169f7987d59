/*
 * Holds one hot stock parsed by Gson, where the JSON key last_price fills price.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

data class GMHotStock(
    val name: String = "",
    val market: String = "",
    val exchange: String = "",
    val symbol: String = "",
    @SerializedName("last_price") val price: Double = 0.0,
    val profit: Double = 0.0,
    val diff: Double = 0.0
){
    val formatProfit: Double
        get() {
        // Scales profit by 100, so 0.05 gives 5.0.
        return profit * 100
    }
}
