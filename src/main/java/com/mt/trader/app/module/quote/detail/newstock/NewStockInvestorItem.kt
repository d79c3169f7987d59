/*
 * Holds one investor row: a name with two count-and-percent pairs, all kept as strings.
 */
package com.mt.trader.app.module.quote.detail.newstock

data class NewStockInvestorItem(var name: String,
                                var num1: String,
                                var percent1: String,
                                var num2: String,
                                var percent2: String)
