/*
 * Wraps GGRankGemStock rows; its sort keys match that class's changepercent and lasttrade fields.
 */
package com.sina.ggt.httpprovider.data

data class GGRankGemResult(
        val result: Result<List<GGRankGemStock>>
) {
    companion object {
        const val SORT_KEY_PERCENT = "changepercent"
        const val SORT_KEY_PRICE = "lasttrade"
    }
}
