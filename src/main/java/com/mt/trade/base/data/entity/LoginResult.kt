/*
 * Carries the fields of a login response, and every field is non-null.
 */
package com.mt.trade.base.data.entity

data class LoginResult(
    val leftRetryCount: Int,
    val isFirstLogin: Boolean,
    val tradeToken: String,
    val activeStatus: ActiveStatus,
    val biologyOpenStatus: Int,
    val type: String
)
