package com.mt.trader.app.module.similarKline

import com.lorneza.app.stock.protobuf.quote.Service
import com.sina.ggt.httpprovider.data.simk.SimKline
import com.sina.ggt.httpprovider.data.simk.SimQuote
import com.sina.ggt.httpprovider.data.simk.SimSection
import rx.functions.Func1

/**
 * Turns a kline response into a SimQuote for code, with one SimKline per entry in response order; its section (the
 * source chart's marked span) runs from the first bar to the last.
 */
internal class KlineResponseMapper<in T, out R>(private val code: String) : Func1<Service.ResponseKline, SimQuote> {

    override fun call(responseKline: Service.ResponseKline): SimQuote {
        val klineDataList = responseKline.klineDataList
        val klines = ArrayList<SimKline>(klineDataList.size)
        klineDataList.forEach {
            val kline = SimKline()
            kline.close = it.close.toFloat()
            kline.high = it.high.toFloat()
            // tradingDay is multiplied by 1000, e.g. 20 becomes 20000, while klineTime below is
            // copied as is.
            kline.tradingDay = it.tradingDay * 1000
            kline.open = it.open.toFloat()
            kline.low = it.low.toFloat()
            kline.klineTime = it.time
            klines.add(kline)
        }
        val section = if (klines.isEmpty()) emptyList() else listOf(SimSection(klines.first().tradingDay, klines.last().tradingDay))
        return SimQuote(code, "test", klines, simSections = section)
    }
}
