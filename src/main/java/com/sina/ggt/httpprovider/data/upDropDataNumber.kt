/*
 * Holds eleven integer counts and exposes them as an array in field order, A to K.
 */
package com.sina.ggt.httpprovider.data

data class upDropDataNumber(
        val A: Int,
        val B: Int,
        val C: Int,
        val D: Int,
        val E: Int,
        val F: Int,
        val G: Int,
        val H: Int,
        val I: Int,
        val J: Int,
        val K: Int
) {
    /**
     * Builds a new array each time it is read.
     */
    val list: Array<Int>
        get() = arrayOf(A, B, C, D, E, F, G, H, I, J, K)
}
