/*
 * Tracks a transfer from one FundTrans account to another in a currency, and derives maxTransCash
 * from the per-SecType totals. changeCCy, switch and updateTotalCash each change state and then
 * call updateCash.
 */
package com.mt.trade.base.data.entity

import com.mt.trade.base.data.SecType
import java.io.Serializable

class FundTransStat(
    var from: FundTrans,
    var to: FundTrans,
    var ccy: TradeCurrency,
) : Serializable {
    var amount = 0.0
    var totalCashMap: Map<SecType, TotalCcyCash> = mapOf()
    var maxTransCash = 0.0

    /**
     * Keeps the old maxTransCash if the map lacks the source type; any currency other than USD
     * reads the HKD limit.
     */
    private fun updateCash() {
        if (totalCashMap.containsKey(from.secType)) {
            val cc = totalCashMap[from.secType]
            cc?.let {
                maxTransCash =
                    if (ccy == TradeCurrency.USD) it.allowedToMasterUsd else it.allowedToMasterHkd
            }
        }
    }

    fun changeCCy(ccy: TradeCurrency) {
        this.ccy = ccy
        updateCash()
    }

    /**
     * STK as the source gives 1; FUT gives 2.
     */
    fun getDirection(): Int = if (from == FundTrans.STK) 1 else 2

    fun switch() {
        val tmp = from;
        from = to;
        to = tmp;
        updateCash()
    }

    fun updateTotalCash(map: Map<SecType, TotalCcyCash>) {
        totalCashMap = map
        updateCash()
    }
}
