/*
 * Holds one IPO allotment record for a trading account, with counts, prices and whether it was
 * looked at.
 */
package com.sina.ggt.httpprovider.data

/**
 * Every property has a default, so a no-argument constructor exists; IpoId defaults to "1", and
 * looked alone is non-nullable.
 */
data class HKIPOWin(
        val productName: String? = "",
        val productCode: String? = "",
        val allotCount: Double? = 0.0,
        val totalValue: Double? = 0.0,
        val IpoId: String? = "1",
        val ayersAccount: String? = "",
        val exchangeCode: String? = "",
        val applyCount: String? = "",
        val allotPrice: String? = "",
        val currency: String? = "",
        val looked: Int = 0
)
