/*
 * Holds one string field, Min5_chgpct, which defaults to "0.0", plus string key constants in its
 * companion.
 */
package com.sina.ggt.httpprovider.data

data class SponsorDetail(var Min5_chgpct:String="0.0"){
    companion object {
        const val LASTED_PX = "lastedPx"
        const val ISSURE_PRICE = "issuePrice"
        const val LISTED_DATA = "listedDate"
        const val CLOSE_PX = "closepx"
    }
}
