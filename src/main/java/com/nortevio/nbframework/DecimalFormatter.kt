/*
 * Formats a Double with at most (formatOptional) or exactly (formatFixed) the given number of
 * decimals; 2.5 at precision 2 gives "2.5" and "2.50", and any precision other than 0 to 3 uses
 * four decimals.
 */
package com.nortevio.nbframework

import java.text.DecimalFormat

fun Double.formatOptional(precision: Int): String {
    val format: DecimalFormat = when (precision) {
        0 -> DecimalFormat("#")
        1 -> DecimalFormat("#.#")
        2 -> DecimalFormat("#.##")
        3 -> DecimalFormat("#.###")
        else -> DecimalFormat("#.####")
    }
    return format.format(this)
}

fun Double.formatFixed(precision: Int): String {
    val format: DecimalFormat = when (precision) {
        0 -> DecimalFormat("#")
        1 -> DecimalFormat("0.0")
        2 -> DecimalFormat("0.00")
        3 -> DecimalFormat("0.000")
        else -> DecimalFormat("0.0000")
    }
    return format.format(this)
}
