/*
 * Binds one calendar indicator record per row: publish time, consensus value, actual value, and
 * their difference. Numbers are rounded to one decimal, and a "%" suffix is added when the unit is
 * "%". A missing value shows as "--". The difference is coloured red when it is positive, green
 * when it is negative, and white otherwise.
 */
package com.soltetec.newstar.module.headline.calendar.detail

import android.graphics.Color
import android.text.TextUtils
import com.nortevio.ytxinformation.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.httpprovider.data.CalendarDataBean
import common.date.format.formatDate
import java.math.BigDecimal

class CalendarDataDetailAdapter : BaseQuickAdapter<CalendarDataBean, BaseViewHolder>(
    R.layout.layout_calendar_list_item
) {
    override fun convert(helper: BaseViewHolder?, item: CalendarDataBean?) {
        // Requires a non-null item with a non-null pubTime, because the !! throws otherwise.
        helper?.setText(R.id.publicTime, item?.pubTime!!.formatDate())
        helper?.setText(
            R.id.consensus, if (TextUtils.isEmpty(item?.consensus)) "--"
            else "${formatOneDecimal(item?.consensus!!)}${if (item?.unit == "%") "%" else ""}"
        )
        helper?.setText(
            R.id.publicValue, if (TextUtils.isEmpty(item?.actual)) "--"
            else "${formatOneDecimal(item?.actual!!)}${if (item?.unit == "%") "%" else ""}"
        )
        // Rounds both inputs before subtracting and then rounds the result again, which trims
        // float noise: actual "2.36" and consensus "1.24" become 2.4 and 1.2, and the row shows
        // "1.2".
        helper?.setText(R.id.dValue,
            if (TextUtils.isEmpty(item?.consensus) || TextUtils.isEmpty(item?.actual)) "--"
            else "${formatOneDecimal(formatOneDecimal(item?.actual!!).toFloat().minus(formatOneDecimal(item?.consensus!!).toFloat()).toString())}${if (item.unit == "%") "%" else ""}"
        )
        // The colour compares the raw, unrounded values, so it can differ from the rounded text,
        // for example 1.04 against 1.00 is red while the text shows "0.0".
        helper?.setTextColor(R.id.dValue,
            if (TextUtils.isEmpty(item?.consensus) || TextUtils.isEmpty(item?.actual)) mContext.resources.getColor(R.color.calendar_text_white)
            else if ((item?.actual!!.toFloat().minus(item.consensus.toFloat())) > 0) Color.parseColor("#F02828") else if (item.actual.toFloat() - item.consensus.toFloat() < 0) Color.parseColor("#58BD6F") else mContext.resources.getColor(
                R.color.calendar_text_white)
        )
    }

    /**
     * Rounds half-up to one decimal, so "3.25" gives "3.3" and "7" gives "7.0". A non-numeric
     * string makes BigDecimal throw NumberFormatException.
     */
    private fun formatOneDecimal(value: String): String {
        return BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toString()
    }
}
