package com.sina.ggt.httpprovider.data.simk

/**
 * Counts are stored as given, and nothing checks them against Total.
 */
data class SKlineStat(
    val Best: SKlineStatData,
    val ToBadCount: Int,
    val ToBetterCount: Int,
    val Total: Int,
    val Wost: SKlineStatData
)
