/*
 * Turns an Ayers exchange-rate result into an IBResult of IbExRate entries, dropping CNY and
 * carrying over the status code and server time; each remaining currency is converted by
 * EntityMapper.convertIbRate.
 */
package com.mt.trade.ayers.data

import com.mt.trade.ayers.data.entity.EntityMapper
import com.mt.trade.base.data.entity.Currency
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IbExRate
import com.mt.trade.base.data.entity.RateResult
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersResult
import rx.functions.Func1

object ExchangeRateConverter : Func1<AyersResult<RateResult>, IBResult<List<IbExRate>>> {

    override fun call(rateResult: AyersResult<RateResult>): IBResult<List<IbExRate>> {

        // Copies every currency whose ccy differs from the CNY type into a fresh list; null data
        // or a null currency list gives null.
        val currencies = rateResult.data?.currency?.let { currency ->
            currency.filterTo(mutableListOf()) { (it.ccy != TradeCurrency.CNY.type) }
        }

        val converted = IBResult<List<IbExRate>>()
        converted.code = rateResult.code
        converted.currentTime = rateResult.currentTime
        // Every non-CNY currency entry is converted in order; a null data or currency list leaves data
        // null rather than empty.
        converted.data = currencies?.mapTo(mutableListOf()) {
            EntityMapper.convertIbRate(it)
        }

        return converted
    }
}
