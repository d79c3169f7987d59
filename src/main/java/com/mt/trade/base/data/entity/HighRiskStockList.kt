/*
 * Pairs a list of HighRiskStock entries with a total count that is set independently of the list's
 * size.
 */
package com.mt.trade.base.data.entity

data class HighRiskStockList(
    var totalNumber: Int,
    var list: List<HighRiskStock>,
)
