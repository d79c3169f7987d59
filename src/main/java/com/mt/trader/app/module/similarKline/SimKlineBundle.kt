/*
 * Holds one similar-K-line result and a mutable list of its chart data.
 */
package com.mt.trader.app.module.similarKline

import com.github.mikephil.charting.data.CombinedData
import com.sina.ggt.httpprovider.data.simk.SKlineData
import java.util.ArrayList

class SimKlineBundle(val sKlineData: SKlineData) {
    val charts = ArrayList<CombinedData>()
}
