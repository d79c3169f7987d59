/*
 * Describes one stock transaction record: the two weights and the deal price are doubles, and
 * every other field is a string that defaults to empty.
 */
package com.sina.ggt.httpprovider.data.course

/**
 * The three Double fields have no defaults, so every construction must supply them.
 */
data class WareHouseStockInfo(
    val symbol: String = "",
    val reason: String = "",
    val transaction_cost: String = "",
    val wgt_before:Double,
    val stock_name: String = "",
    val deal_price:Double,
    val c_time: String = "",
    val hold_avg_cost: String = "",
    val pln_id: String = "",
    val type: String = "",
    val deal_amount: String = "",
    val id: String = "",
    val profit: String = "",
    val status: String = "",
    val wgt_after:Double

)
