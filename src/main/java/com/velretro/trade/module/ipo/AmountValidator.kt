/*
 * Checks whether a typed amount is greater than 5000000; blank or unparseable input counts as not
 * over the limit.
 */
package com.velretro.trade.module.ipo

import android.text.TextUtils
import java.math.BigDecimal

object AmountValidator {
    fun isAmountOverLimit(amount: String): Boolean {
        if (TextUtils.isEmpty(amount.trim())) {
            return false
        }
        return try {
            val amountBD = BigDecimal(amount)
            amountBD > BigDecimal(5000000)
        } catch (ignore: Exception) {
            false
        }
    }
}
