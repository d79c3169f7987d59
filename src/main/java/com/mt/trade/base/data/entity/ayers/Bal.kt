/*
 * Holds cash and balance figures for one ccy value, each kept as a nullable string.
 */
package com.mt.trade.base.data.entity.ayers

data class Bal(
    var buyPwr: String? = null,
    var cash: String? = null,
    var cashOnHold: String? = null,
    var cashWithdraw: String? = null,
    var ccy: String? = null,
    var netInt: String? = null
)
