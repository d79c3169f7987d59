/*
 * Pairs a bill month with a file URL, each defaulting when omitted.
 */
package com.mt.trade.base.data.entity

data class MonthlyBill(
    var sendMonth: Int? = 0,
    var fileUrl: String? = ""
)
