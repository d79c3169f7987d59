/*
 * Rx map step that turns a list of protobuf klines into combined candle chart data, passing the
 * string given at construction to createCombinedCandleData.
 */
package com.mt.trader.app.module.similarKline

import com.lorneza.app.stock.protobuf.quote.KlineOuterClass
import com.github.mikephil.charting.data.CombinedData
import rx.functions.Func1

class KlineToChartMapper(private val code: String) : Func1<List<KlineOuterClass.Kline>, CombinedData> {
    override fun call(t: List<KlineOuterClass.Kline>): CombinedData {
        return createCombinedCandleData(t, code)
    }
}
