/*
 * Formats bar value labels from the signed formatMainIn of the BKFinance stored as entry data,
 * with showPlus set, rather than from the plotted value, which is an absolute amount.
 */
package com.nortevio.quotation.list.bk

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.BKFinance

internal object MainInValueFormatter :  IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
        return QuoteFormatter.formatNumberSigned((entry.data as BKFinance).formatMainIn, showPlus = true)
    }
}
