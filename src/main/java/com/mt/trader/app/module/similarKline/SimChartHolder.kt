/*
 * Holds one similar-K-line result with its chart data, unset until assigned.
 */
package com.mt.trader.app.module.similarKline

import com.github.mikephil.charting.data.CombinedData
import com.sina.ggt.httpprovider.data.simk.SKlineData

class SimChartHolder(val sKlineData: SKlineData) {
    var chartData: CombinedData? = null
}
