/*
 * Formats an entry's y as a percentage for the chart's left axis: y times 100 goes to
 * DecimalMath.toFixedString with 2 and gets a % sign, while a null entry or NaN y yields an empty
 * string.
 */
package com.mt.trader.app.module.quote.detail

import com.nortevio.stock.chart.util.DecimalMath
import com.github.mikephil.charting.formatter.IEntryAxisValueFormatter
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry

internal object PercentValueFormatter : IEntryAxisValueFormatter {
    override fun getFormattedValue(entry: Entry?, axis: AxisBase?): String {
        return if (entry != null && !entry!!.y.isNaN()) (DecimalMath.toFixedString(
            (entry!!.y * 100).toDouble(), 2
        ) + "%") else ""
    }
}
