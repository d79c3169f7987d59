package com.sina.ggt.httpprovider.data

/**
 * Defaults apply only when a field is omitted, but every field stays nullable, so callers must
 * null-check.
 */
data class FinanceBrokerResult(
    val Brokercount: Int? = 0,
    val EndDate: Long? = 0,
    val MarginProportion: Double? = 0.0,
    val RateForcast: Double? = 0.0,
    val StartDate: Long? = 0,
    val brokers: List<Broker>? = listOf(),
    val code: String? = "",
    val modifytime: Long? = 0,
    val name: String? = "",
    val raisemoney: Double? = 0.0,
    val totalmargin: Double? = 0.0
)
