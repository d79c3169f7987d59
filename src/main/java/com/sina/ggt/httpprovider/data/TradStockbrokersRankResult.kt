/*
 * Holds one page of broker ranking rows with the page number and total count.
 */
package com.sina.ggt.httpprovider.data

data class TradStockbrokersRankResult(
        val curPage: Int? = 0,
        val data: List<TradStockbrokersRank>? = listOf(),
        val total: Int? = 0
)
