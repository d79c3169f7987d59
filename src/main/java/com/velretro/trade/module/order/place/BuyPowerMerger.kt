/*
 * Serves as the zip function that joins a client-balance result with a buying-power result. It
 * returns the same balance result object, with buyPwr replaced by the buying-power amount when
 * that query succeeded with data.
 */
package com.velretro.trade.module.order.place

import com.lorneza.numberformat.NumberFormatter
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersBwr
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import rx.functions.Func2

object BuyPowerMerger : Func2<TradeResult<AyersClientBalance>, TradeResult<AyersBwr>, TradeResult<AyersClientBalance>> {
    private fun mergeBuyPower(balance: TradeResult<AyersClientBalance>, buyPower: TradeResult<AyersBwr>)
            : TradeResult<AyersClientBalance> {
        if (buyPower.isSuccess() && buyPower.data != null) {
            // A null amount, or one that parses below zero, leaves buyPwr as the balance query
            // returned it; a null balance.data is skipped by the safe call.
            if (buyPower.data!!.amt != null && NumberFormatter.parseGroupedDouble(buyPower.data!!.amt) >= 0) {
                balance.data?.buyPwr = buyPower.data?.amt
            }
        }
        return balance
    }

    override fun call(balance: TradeResult<AyersClientBalance>, buyPower: TradeResult<AyersBwr>): TradeResult<AyersClientBalance> {
        return mergeBuyPower(balance, buyPower)
    }
}
