/*
 * Carries an account, user code and charge details, all nullable and mutable.
 */
package com.mt.trade.base.data.entity.ayers

data class AyersOrderChange(
    var account: String? = null,
    var charge: String? = null,
    var charges: List<Charge?>? = null,
    var userCode: String? = null,
)
