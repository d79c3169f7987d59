/*
 * Pairs a header TextView with an optional-list sort key and its current order.
 */
package com.nortevio.quotation.list.fundflow

import android.widget.TextView

internal class OptionalRankSortHeader(val textView: TextView, var rankType: SortOrder, val sortKey: OptionalSortKey) {
    /**
     * DEFAULT and DES go to ASC, and ASC goes to DES, so cycling never returns to DEFAULT; only
     * resetRankType does.
     */
    fun cycleRankType() {
        rankType = when (rankType) {
            SortOrder.DEFAULT -> {
                SortOrder.ASC
            }
            SortOrder.ASC -> {
                SortOrder.DES
            }
            SortOrder.DES -> {
                SortOrder.ASC
            }
        }
    }

    fun resetRankType() {
        rankType = SortOrder.DEFAULT
    }
}
