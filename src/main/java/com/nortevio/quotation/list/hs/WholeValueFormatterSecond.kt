/*
 * Works the same as WholeValueFormatter: it drops the fraction of a chart value, turning 9.9 into
 * "9" and -2.5 into "-2".
 */
package com.nortevio.quotation.list.hs

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

object WholeValueFormatterSecond : IValueFormatter{
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return value.toInt().toString()
    }
}
