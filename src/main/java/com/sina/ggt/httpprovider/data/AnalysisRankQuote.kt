/*
 * Holds Min5_chgpct as text that defaults to "0.0". The companion object exposes string keys named
 * after ranking fields.
 */
package com.sina.ggt.httpprovider.data

data class AnalysisRankQuote(
        var Min5_chgpct: String = "0.0"
) {
    companion object {
        const val LAST_PX = "lastPrice"
        const val LAST_CAPTICAL_FLOW = "lastCapitalFlow"
        const val DRJME = "lastCapitalFlow"
        /**
         * These keys differ only by the number in the key string.
         */
        const val DRJME5 = "last5CapitalFlow"
        const val DRJME20 = "last20CapitalFlow"
        const val DRJME60 = "last60CapitalFlow"
        const val MAIN_RATIO = "mainRatio"
        const val PX_CHANGE_RATE = "pxChangeRate"
    }
}
