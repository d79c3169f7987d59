/*
 * Carries an account's transaction list with the server time and user code.
 */
package com.mt.trade.base.data.entity.ayers

data class AyersTransHistory(
    var account: String? = null,
    var serverTime: String? = null,
    var transaction: List<Transaction>? = null,
    var userCode: String? = null
)
