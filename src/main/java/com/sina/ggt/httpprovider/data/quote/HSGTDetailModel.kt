/*
 * Bundles a date, defaulting to empty, with its capital flow and surplus amount models.
 */
package com.sina.ggt.httpprovider.data.quote

data class HSGTDetailModel(
        var date: String = "",
        var capital_flow: CapitalFlow,
        var surplus_amount: HSGTVisableFundModel
)
