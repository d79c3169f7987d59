/*
 * Fills each legend row of the industry summary chart from one IndustryDistrbute item: it sets
 * fonts on the name and percent text, colours the row's dot from a resource array of backgrounds
 * chosen by row position, and shows the item's distribute value as a percentage. Bottom spacing is
 * chosen from the list's total size and the row's position, so a row's margin depends on the whole
 * data list, not only on its own item.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import android.content.res.TypedArray
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.soltetec.android.kotlin.ext.setBottomMargin
import com.sina.ggt.httpprovider.data.IndustryDistrbute
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils

class NewStockReportIndustrySummaryLegendQuickAdapter(val context: Context) :
    BaseQuickAdapter<IndustryDistrbute, BaseViewHolder>(R.layout.item_new_stock_report_industry_summary_legend) {

    /**
     * Loaded lazily on the first bind and kept for the adapter's lifetime, so every row reads the
     * same array of dot backgrounds.
     */
    private val chartBgArray: TypedArray by lazy { context.resources.obtainTypedArray(R.array.new_stock_report_chart_bg) }

    override fun convert(helper: BaseViewHolder?, item: IndustryDistrbute?) {
        if (helper == null || item == null) {
            return
        }
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvPercent = helper.getView<TextView>(R.id.tv_percent)
        tvName.typeface = AutoFontTextView.createTypeface(context, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular] ?: "")
        tvPercent.typeface = AutoFontTextView.createTypeface(context, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular] ?: "")

        val viewDot = helper.getView<View>(R.id.view_dot)
        // The row position wraps around the array, so colours repeat: with 4 backgrounds, position
        // 5 uses index 5 % 4 = 1, the second one.
        viewDot.background = chartBgArray.getDrawable(helper.layoutPosition % chartBgArray.length())

        tvName.text = item.name
        // distribute must be non-null and is a fraction scaled by 100, so 0.1234 becomes 12.34
        // before the two_decimal_places_percent string formats it.
        tvPercent.text = context.resources.getString(R.string.two_decimal_places_percent, item.distribute!! * 100)

        // Long lists space every item; short lists leave the last item without bottom spacing
        if (data.size > 5) {
            helper.itemView.setBottomMargin(DisplayUtils.dip2px(context, 5.9f))
        } else {
            // For example, with 3 items, positions 0 and 1 get 5.9dp and position 2 gets 0; the
            // explicit 0 clears any margin a recycled view kept from an earlier bind.
            if (helper.layoutPosition != data.size - 1) {
                helper.itemView.setBottomMargin(DisplayUtils.dip2px(context, 5.9f))
            } else {
                helper.itemView.setBottomMargin(0)
            }
        }
    }
}
