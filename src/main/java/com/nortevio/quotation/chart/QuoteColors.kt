/*
 * Maps the sign of a price change to a display color, giving fixed parsed colors for positive,
 * negative and zero change, with a second mapping alongside.
 */
package com.nortevio.quotation.chart

import android.graphics.Color

object QuoteColors {

    /**
     * Only the sign matters, so 0.5 and 1000.0 get the same color; NaN and -0.0 fail both
     * comparisons and fall to the else branch.
     */
    fun getUpDownColor(change: Double): Int {
        return when {
            change > 0.0 -> {
                Color.parseColor("#FA5252")
            }
            change < 0.0 -> {
                Color.parseColor("#12B886")
            }
            else -> {
                Color.parseColor("#343D65")
            }
        }
    }

    fun getUpDownColorAlt(change: Double): Int {
        return when {
            change > 0.0 -> {
                Color.parseColor("#FF1BAA3C")
            }
            change < 0.0 -> {
                Color.parseColor("#FF1BAA3C")
            }
            else -> {
                Color.parseColor("#FF61697E")
            }
        }
    }

}
