/*
 * Labels a chart entry with its date, using the Margininfo attached as the entry's data:
 * createTime is taken as seconds, multiplied by 1000, and formatted with
 * DateUtil.monthDaySlashFormat; if anything fails, such as data of another type, it returns an
 * empty string.
 */
package com.mt.trader.app.module.quote.detail.newstock

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.data.Margininfo

object EntryDateFormatter : com.github.mikephil.charting.formatter.IEntryAxisValueFormatter {
    override fun getFormattedValue(value: Entry?, axis: AxisBase?): String {
        return try {
            DateUtil.monthDaySlashFormat.format((value?.data as Margininfo).createTime?.times(1000))
        } catch (ex: Exception) {
            ""
        }
    }
}
