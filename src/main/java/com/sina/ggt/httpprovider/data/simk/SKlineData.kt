package com.sina.ggt.httpprovider.data.simk

/**
 * Every property is non-null with no default, so each must be supplied.
 */
data class SKlineData(
    val BeginTime: String,
    val DestInstCode: String,
    val DestInstId: Int,
    val DestInstName: String,
    val DestMarket: String,
    val EndTime: String,
    val Rank: Int,
    val Similarity: Double,
    val SrcInstCode: String,
    val SrcMarket: String,
    val SrcInstName: String,
    val TradeDay: String
)
