/*
 * Pairs a list of HKIPOWin records with a total count, defaulting to empty and zero.
 */
package com.sina.ggt.httpprovider.data

data class HKIPOWinResult
(
        val unLookList: List<HKIPOWin>? = emptyList(),
        val total: Int? = 0
)
