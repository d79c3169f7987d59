package com.sina.ggt.httpprovider.data.simk

/**
 * Pairs one SKlineData with its UpDown20day value, and both are required.
 */
data class SKlineStatData(
    val Data: SKlineData,
    val UpDown20day: Double
)
