/*
 * Describes one stock entry: its code, exchange, market and name, plus in and out reasons, inTime
 * and removeStatus.
 */
package com.mt.trade.base.data.entity

data class HighRiskStock(
    var code: String,
    var exchange: String,
    var extra: String,
    var id: Int,
    var inReason: String,
    var inTime: Long,
    var market: String,
    var name: String,
    var outReason: String,
    var removeStatus: String,
    var selectWay: String

)
