/*
 * Prints a chart value as a whole number by truncating toward zero, so 12.0 shows "12" and 3.7
 * shows "3".
 */
package com.nortevio.quotation.list.hs

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

object WholeValueFormatter : IValueFormatter{
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return value.toInt().toString()
    }
}
