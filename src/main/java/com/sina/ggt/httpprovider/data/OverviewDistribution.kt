/*
 * Holds eleven bucket counts, ordered from limit-up through flat to limit-down, and derives rise,
 * flat and fall totals from them.
 */
package com.sina.ggt.httpprovider.data

data class OverviewDistribution(val numTop: Int,      // 涨停
                                val nump4: Int,
                                val nump3: Int,
                                val nump2: Int,
                                val nump1: Int,
                                val num0: Int,         // 平盘
                                val numm1: Int,
                                val numm2: Int,
                                val numm3: Int,
                                val numm4: Int,
                                val numDown: Int     // 跌停
) {
    /**
     * Totals are recomputed on every read because these getters have no backing field; for
     * example, numm1 to numDown of 1, 2, 0, 0, 3 give 6.
     */
    val fallCount: Int
        get() = numm1 + numm2 + numm3 + numm4 + numDown  // 下跌个数
    val flatCount: Int
        get() = num0        // 平盘个数
    val riseCount: Int
        get() = numTop + nump4 + nump3 + nump2 + nump1  // 上涨个数

    /**
     * Builds a new array on each call, ordered from highest bucket to lowest, so index 5 is num0.
     */
    val list: Array<Int>
        get() = arrayOf(numTop, nump4, nump3, nump2, nump1, num0, numm1, numm2, numm3, numm4, numDown)

}
