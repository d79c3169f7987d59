/*
 * Pairs a header TextView with a rank kind and sort order, whose values feed the rank request.
 */
package com.nortevio.quotation.list.fundflow

import android.widget.TextView

class RankSortHeader(val textView: TextView, var rankType: SortOrder, val rankKind: RankKind) {
    /**
     * After leaving DEFAULT, the order alternates between ASC and DES; only resetRankType restores
     * DEFAULT.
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
