/*
 * Immutable record that pairs a source instrument with a destination instrument, giving the pair a
 * rank and a similarity score for a begin/end time window on a trade day.
 */
package com.sina.ggt.httpprovider.data

data class SKRankPair(val BeginTime: String,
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
                      val TradeDay: String)
