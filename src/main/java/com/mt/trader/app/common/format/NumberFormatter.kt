/*
 * Formats a Double to two or three decimals when digits is 2 or 3 and to four for any other value;
 * formatDecimal drops trailing zeros ("1.5" from 1.5 with digits 2) while formatFixed keeps them
 * ("1.50").
 */
package com.mt.trader.app.common.format

import java.text.DecimalFormat

fun formatDecimal(value: Double, digits: Int): String {
    return when (digits) {
        2 -> DecimalFormat("0.##").format(value)
        3 -> DecimalFormat("0.###").format(value)
        else -> DecimalFormat("0.####").format(value)
    }
}

fun formatFixed(value: Double, digits: Int): String {
    return when (digits) {
        2 -> DecimalFormat("0.00").format(value)
        3 -> DecimalFormat("0.000").format(value)
        else -> DecimalFormat("0.0000").format(value)
    }
}
