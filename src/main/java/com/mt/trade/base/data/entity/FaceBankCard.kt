/*
 * Holds card fields and request results: error, request id, result code and time used; only bank
 * has a default, null.
 */
package com.mt.trade.base.data.entity

data class FaceBankCard(
    var bank: String? = null,
    var error: String,
    var name: String,
    var number: String,
    var organization: String,
    var position: String,
    var requestId: String,
    var result: Int,
    var timeUsed: Double,
    var validDate: String
)
