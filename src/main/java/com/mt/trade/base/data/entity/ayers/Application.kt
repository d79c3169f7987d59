/*
 * Holds one application record whose fields are nullable, mutable strings defaulting to null, so
 * quantities and amounts stay unparsed text.
 */
package com.mt.trade.base.data.entity.ayers

/**
 * Equality and hashCode cover all ten fields, since each sits in the primary constructor.
 */
data class Application(
    var ActualQty: String? = null,
    var Amount: String? = null,
    var Ccy: String? = null,
    var ExchangeCode: String? = null,
    var Id: String? = null,
    var Interest: String? = null,
    var LoanAmt: String? = null,
    var ProductCode: String? = null,
    var Qty: String? = null,
    var RefundAmt: String? = null
)
