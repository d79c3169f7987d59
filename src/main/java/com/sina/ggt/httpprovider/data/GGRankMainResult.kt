/*
 * Wraps GGRankMainStock rows nested inside two BoardRankResult layers, alongside two sort-key
 * constants.
 */
package com.sina.ggt.httpprovider.data

data class GGRankMainResult(
        val result: BoardRankResult<BoardRankResult<List<GGRankMainStock>>>
) {
    companion object {
        const val SORT_KEY_PERCENT = "hk_rise"
        const val SORT_KEY_PERCENT_DROP = "hk_drop"
    }
}
