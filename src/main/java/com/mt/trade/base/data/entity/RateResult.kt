/*
 * Holds a currency-rate response. Every field is nullable, and several are untyped Any.
 */
package com.mt.trade.base.data.entity

data class RateResult(
        var currency: List<Currency>?,
        var errorCode: Any?,
        var information: Any?,
        var language: Any?,
        var msgNum: Long?,
        var msgType: String?,
        var status: Any?
)
