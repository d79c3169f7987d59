/*
 * Maps one broker ranking row from JSON with Gson, each camelCase property taking its capitalized
 * key.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so readers must handle null.
 */
data class TradStockbrokersRank(
        @SerializedName("AgentCode") val agentCode: String? = "",
        @SerializedName("AgentName") val agentName: String? = "",
        @SerializedName("Avgpx") val avgpx: Double? = 0.0,
        @SerializedName("Down") val down: Int? = 0,
        @SerializedName("Ratio") val ratio: Double? = 0.0,
        @SerializedName("Rk") val rk: Int? = 0,
        @SerializedName("Rownum") val rownum: Int? = 0,
        @SerializedName("Up") val up: Int? = 0
)
