/*
 * Mutable record of a named entry's balance, change, percent and total; every field has a default.
 */
package com.sina.ggt.httpprovider.data.quote

data class HSGTVisableFundModel(
        var id: Int = 0,
        var type: String = "",
        var name: String = "",
        var balance: Double = 0.0,
        var change: Double = 0.0,
        var update_time: String = "",
        var percent: String = "",
        var total: Int = 0
)
