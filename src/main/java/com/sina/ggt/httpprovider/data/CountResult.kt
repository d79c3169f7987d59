/*
 * Immutable data class of six Double fields; each defaults to 0.0, so a no-argument construction
 * yields all zeros.
 */
package com.sina.ggt.httpprovider.data

data class CountResult(
        val RizeCount: Double = 0.toDouble(),

        val FallCount: Double = 0.toDouble(),

        val FlatCount: Double = 0.toDouble(),

        val RisePercent: Double = 0.toDouble(),

        val FallPercent: Double = 0.toDouble(),

        val FlatPercent: Double = 0.toDouble()
)
