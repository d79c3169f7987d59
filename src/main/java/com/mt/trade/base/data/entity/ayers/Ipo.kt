/*
 * Holds one IPO offering's details as a plain mutable record; every property is a nullable String
 * defaulting to null, so an instance can be built with no arguments and filled field by field.
 */
package com.mt.trade.base.data.entity.ayers

/**
 * Prices, rates, ratios, dates and times are all kept as raw text, so callers must parse them and
 * handle null themselves; data-class equality and copy cover all properties.
 */
data class Ipo(
    var allotDate: String? = null,
    var allotPrice: String? = null,
    var allowWebCancel: String? = null,
    var ccy: String? = null,
    var charge: String? = null,
    var closeTime: String? = null,
    var eipo: String? = null,
    var exchangeCode: String? = null,
    var id: String? = null,
    var infoUrl: String? = null,
    var interestDay: String? = null,
    var interestRate: String? = null,
    var issuePriceRange: String? = null,
    var issuedShares: String? = null,
    var listingDate: String? = null,
    var loanCharge: String? = null,
    var marginCloseTime: String? = null,
    var maxMarginRatio: String? = null,
    var name: String? = null,
    var otherInfoUrl: String? = null,
    var otherLoanRatio: String? = null,
    var productCode: String? = null,
    var remark: String? = null,
    var startTime: String? = null,
    var waiveWebCharge: String? = null
)
