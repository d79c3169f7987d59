/*
 * Holds one account's portfolio figures as a mutable record, with most figures kept as strings and
 * cash, positions and limits kept as lists of other entity types.
 */
package com.mt.trade.base.data.entity.ayers

/**
 * Every property defaults to null except riskStatus, which defaults to 1, so an instance can be
 * built with no arguments. Any arithmetic on the string fields needs parsing and a null check
 * first. The generated equals, hashCode and copy cover every property.
 */
data class AyersPortfolio(
    var accType: String? = null,
    var account: String? = null,
    var availPp: String? = null,
    var availLoan: String? = null,
    var availPpE: String? = null,
    var availPrevPp: String? = null,
    var availPrevPpE: String? = null,
    var cash: List<Cash>? = null,
    var cashPos: List<CashPos>? = null,
    var limits: List<Limit>? = null,
    var marginPercent: String? = null,
    var osBuy: String? = null,
    var pl: String? = null,
    var productPos: List<Product>? = null,
    var spanInitMargin: String? = null,
    var spanMaintMargin: String? = null,
    var totalAvailCash: String? = null,
    var totalCash: String? = null,
    var totalMarginValue: String? = null,
    var totalMktValue: String? = null,
    var totalPrevMarginValue: String? = null,
    var totalPrevMktValue: String? = null,
    var totalUnclearedCash: String? = null,
    var usedPp: String? = null,
    var userCode: String? = null,
    var worseInitMarginReq: String? = null,
    var worseMarginReq: String? = null,
    var lowMarginPercent: String? = null,
    var upMarginPercent: String? = null,
    var riskStatus: Int? = 1
)
