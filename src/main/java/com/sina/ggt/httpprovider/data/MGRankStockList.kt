/*
 * Wraps one ranked list of stocks in a data field.
 */
package com.sina.ggt.httpprovider.data

data class MGRankStockList(
    val data:List<MGRankStock>
)
