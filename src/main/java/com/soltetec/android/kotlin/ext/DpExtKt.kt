package com.soltetec.android.kotlin.ext

// Evaluated eagerly when this file's class is loaded.
private val dpWarmUp = run {
    2.dp2px()
    4.dp2px()
    6.dp2px()
    8.dp2px()
    10.dp2px()
    15.dp2px()
    16.dp2px()
}

/**
 * Truncates toward zero: at density 1.5, 15.dp2px() is 22, not 23.
 */
fun Number.dp2px() = (this.toFloat() * displayMetrics().density).toInt()
