/*
 * Labels left-axis values as percentages: the value times 100 goes to DecimalMath.toFixedString
 * with 2 and gets a % suffix, while NaN yields an empty label.
 */
package com.mt.trader.app.module.quote.detail

import com.nortevio.stock.chart.formatter.VolumeValueFormatter
import com.nortevio.stock.chart.util.DecimalMath
import com.github.mikephil.charting.components.AxisBase

class PercentAxisFormatter : VolumeValueFormatter() {
    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        return if (!value.isNaN()) (DecimalMath.toFixedString(
            (value * 100).toDouble(),
            2
        ) + "%") else ""
    }
}
