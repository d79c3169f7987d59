/*
 * Pairs one trading day with its net main capital inflow.
 */
package com.sina.ggt.httpprovider.data.quote

data class FiveDayCapital(
    var NetMainFlowIn: Double,
    var TradingDay: Long

)
