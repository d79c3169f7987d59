/*
 * Pairs a Total count with a mutable NewHSHotRankQuote list; neither has a default.
 */
package com.sina.ggt.httpprovider.data

data class NewHSHotRank(var Total: Int, var Stocks: MutableList<NewHSHotRankQuote>)
