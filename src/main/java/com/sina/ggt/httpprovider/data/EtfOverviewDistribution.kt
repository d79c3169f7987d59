package com.sina.ggt.httpprovider.data

data class EtfOverviewDistribution(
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
    val K: Int,
    val L: Int,
    val M: Int

) {
    /**
     * A, B and C are the rise, flat and fall totals.
     */
    val riseCount: Int
        get() = A

    val flatCount: Int
        get() = B

    val fallCount: Int
        get() = C

    // Distribution buckets in display order, with the flat count (B) in the middle.
    // Eleven entries, with B at index 5.
    val list: Array<Int>
        get() = arrayOf(D, E, F, G, H, B, I, J, K, L, M)
}
