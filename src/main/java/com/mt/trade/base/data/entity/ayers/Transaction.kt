/*
 * Holds one transaction record as nullable strings; every field defaults to null, so an empty
 * instance can be built with no arguments and filled in later through the var properties.
 */
package com.mt.trade.base.data.entity.ayers

data class Transaction (
    var amt: String? = null,
    var big5: String? = null,
    var ccy: String? = null,    // 幣種
    var date: String? = null,
    var eng: String? = null,
    var exRate: String? = null,
    var exchangeCode: String? = null,
    var fxAmt: String? = null,
    var fxCcy: String? = null,
    var gb: String? = null,
    var price: String? = null,
    var productCode: String? = null,
    var qty: String? = null,
    var settDate: String? = null,
    var tranDetail: String? = null,
    var tranType: String? = null

)
