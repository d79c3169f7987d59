/*
 * Formats an axis value as a date, treating it as seconds: it multiplies by 1000 and uses
 * DateUtil.monthDaySlashFormat. A value of zero, or any failure while formatting, gives an empty
 * string.
 */
package com.mt.trader.app.module.quote.detail.newstock

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.mt.trader.app.util.DateUtil

object TimesThousandFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return try {
            if (Math.abs(value) > Float.MIN_VALUE) {
                DateUtil.monthDaySlashFormat.format(value * 1000)
            } else {
                ""
            }
        } catch (ex: Exception) {
            ""
        }
    }
}
