/*
 * Builds an IBResult of TotalCcyCash from a client balance result, copying code and message and
 * reading the withdrawable HKD and USD cash from the balances via getBal.
 */
package com.mt.trade.ayers.data

import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.TotalCcyCash
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import rx.functions.Func1

object TotalCcyCashMapper : Func1<TradeResult<AyersClientBalance>, IBResult<TotalCcyCash>> {

    override fun call(result: TradeResult<AyersClientBalance>): IBResult<TotalCcyCash> {
        val tradeResult = IBResult<TotalCcyCash>()
        tradeResult.code = result.code
        tradeResult.message = result.message
        val totalCash = TotalCcyCash()
        // A missing data, balance or cashWithdraw yields 0.0.
        totalCash.allowedToMasterHkd = result.data?.getBal(TradeCurrency.HKD.type)?.cashWithdraw?.let {
            it.toDouble()
        } ?: 0.0
        totalCash.allowedToMasterUsd = result.data?.getBal(TradeCurrency.USD.type)?.cashWithdraw?.let {
            it.toDouble()
        } ?: 0.0
        // Negative withdrawable amounts are clamped, e.g. -12.5 becomes 0.0.
        if (totalCash.allowedToMasterHkd < 0) {
            totalCash.allowedToMasterHkd = 0.0
        }
        if (totalCash.allowedToMasterUsd < 0) {
            totalCash.allowedToMasterUsd = 0.0
        }
        // Status is set only when the copied code counts as success; otherwise it keeps its
        // default.
        if (tradeResult.isSuccess()) {
            totalCash.status = "success"
        }
        tradeResult.data = totalCash
        return tradeResult
    }

}
