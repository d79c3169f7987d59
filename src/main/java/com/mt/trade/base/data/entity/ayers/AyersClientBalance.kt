/*
 * Holds a client's balance fields, all mutable, with a lookup for one currency's entry.
 */
package com.mt.trade.base.data.entity.ayers

import com.mt.trade.base.data.entity.PortfolioField

data class AyersClientBalance(
    var balS: List<Bal?>? = null,
    var baseCcy: String? = null,
    var buyPwr: String? = null,
    var cash: String? = null,
    var totalAvailFund: String? = null,
    var maintMarginReq: String? = null,
    var qty: String? = null,
    var amt: Double? = null,
    var tradeField: PortfolioField? = null,
    var ccy: String? = null,
    var netInt: String? = null,
    var availPp: Double = 0.0,
    var availLoan: Double = 0.0,
) {
    /**
     * Returns the first entry whose ccy equals the argument, or null if balS is null or none
     * match.
     */
    fun getBal(ccy: String) = balS?.filter { it?.ccy == ccy }?.getOrNull(0)
}
