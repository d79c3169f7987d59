/*
 * Immutable value holding a selected bank's image URL, code and name.
 */
package com.velretro.trade.module.cashout

data class SelectBankEvent(val imgUrl: String, val bankCode: String, val bankName: String)
