/*
 * Holds one financing result and its broker list. Gson fills it from JSON, mapping the capitalized
 * keys Brokercount, MarginProportion and RateForcast onto lower-case properties, while the other
 * fields match their JSON keys by name.
 */
package com.sina.ggt.httpprovider.data

import com.google.gson.annotations.SerializedName

data class FinanceBrokerResult(
    @SerializedName("Brokercount") val brokercount: Int? = 0,
    val EndDate: Long? = 0,
    @SerializedName("MarginProportion") val marginProportion: Double? = 0.0,
    @SerializedName("RateForcast") val rateForcast: Double? = 0.0,
    val StartDate: Long? = 0,
    val brokers: List<Broker>? = listOf(),
    val code: String? = "",
    val modifytime: Long? = 0,
    val name: String? = "",
    val raisemoney: Double? = 0.0,
    val totalmargin: Double? = 0.0
)
