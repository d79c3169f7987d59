/*
 * Copies an AyersResult's data, code and message into a new TradeResult, renumbering the status
 * code on the way.
 */
package com.mt.trade.ayers.data

import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersResult
import rx.functions.Func1

object ExchangeCurrenciesMapper : Func1<AyersResult<Any>, TradeResult<Any>> {

    override fun call(result: AyersResult<Any>): TradeResult<Any> {
        val tradeResult = TradeResult<Any>()
        tradeResult.data = result.data
        // Code 1 becomes 0; any other code, e.g. 5, passes through unchanged.
        if (result.code == 1) {
            tradeResult.code = 0
        } else {
            tradeResult.code = result.code
        }
        tradeResult.message = result.message
        return tradeResult
    }

}
