/*
 * Holds one hot-rank stock quote as mutable string fields, plus a set of lowercase key names for
 * most of its numeric fields.
 */
package com.sina.ggt.httpprovider.data

/**
 * Every value is kept as a String, so numbers need parsing before arithmetic. Numeric fields
 * default to "0" or "0.0", which parse to zero, and the three text fields default to empty.
 */
data class NewHSHotRankQuote(
    var Amplitude: String = "0.0",
    var Business_amount: String = "0",
    var Business_balance: String = "0",
    var Dyn_pb_rate: String = "0.0",
    var High_px: String = "0.0",
    var Last_px: String = "0.0",
    var Low_px: String = "0.0",
    var Market_Symbol: String = "",
    var Exchange_Symbol: String = "",
    var Open_px: String = "0.0",
    var Pe_rate: String = "0.0",
    var Preclose_px: String = "0.0",
    var Prod_name: String = "",
    var Px_change_rate: String = "0.0",
    var Turnover_ratio: String = "0.0",
    var Vol_ratio: String = "0.0",
    var Px_change: String = "0.0",
    var Min5_chgpct: String = "0.0"
) {

    /**
     * Each key is the matching property name in lowercase. Market_Symbol, Exchange_Symbol and
     * Prod_name have no key, so only 15 of the 18 fields are covered.
     */
    companion object {

        const val AMPLITUDE = "amplitude"

        const val BUSINESS_AMOUNT = "business_amount"

        const val BUSINESS_BALANCE = "business_balance"

        const val DYN_PB_RATE = "dyn_pb_rate"

        const val HIGH_PX = "high_px"

        const val LAST_PX = "last_px"

        const val LOW_PX = "low_px"

        const val MIN5_CHGPCT = "min5_chgpct"

        const val OPEN_PX = "open_px"

        const val PE_RATE = "pe_rate"

        const val PRECLOSE_PX = "preclose_px"

        const val PX_CHANGE = "px_change"

        const val PX_CHANGE_RATE = "px_change_rate"

        const val TURNOVER_RATIO = "turnover_ratio"

        const val VOL_RATIO = "vol_ratio"
    }
}
