/*
 * Immutable Gson model of one match record, pairing a source instrument and market with a
 * destination instrument and market over a begin/end time span, with a rank and a similarity
 * score.
 */
package com.sina.ggt.httpprovider.data.simk

import com.google.gson.annotations.SerializedName

/**
 * Times are kept as raw strings, and Gson can leave these non-null vals null when a key is
 * missing.
 */
data class SKlineData(
    @SerializedName("BeginTime") val beginTime: String,
    @SerializedName("DestInstCode") val destInstCode: String,
    @SerializedName("DestInstId") val destInstId: Int,
    @SerializedName("DestInstName") val destInstName: String,
    @SerializedName("DestMarket") val destMarket: String,
    @SerializedName("EndTime") val endTime: String,
    @SerializedName("Rank") val rank: Int,
    @SerializedName("Similarity") val similarity: Double,
    @SerializedName("SrcInstCode") val srcInstCode: String,
    @SerializedName("SrcMarket") val srcMarket: String,
    @SerializedName("SrcInstName") val srcInstName: String,
    @SerializedName("TradeDay") val tradeDay: String
)
