/*
 * Zip function that adds the source chart and then the destination chart to the given bundle's
 * chart list, and returns that same bundle instance.
 */
package com.mt.trader.app.module.similarKline

import com.github.mikephil.charting.data.CombinedData
import rx.functions.Func2

class KlineZipCombiner(private val bundle: SimKlineBundle) : Func2<CombinedData, CombinedData, SimKlineBundle> {
    override fun call(source: CombinedData, dest: CombinedData): SimKlineBundle {
        bundle.run {
            charts.add(source)
            charts.add(dest)
        }
        return bundle
    }
}
