/*
 * Shows one legend row per AllotApplMul entry: a coloured dot, the entry's name and its distribute
 * value as a percentage. The dot colours come from a typed-array resource and repeat in order of
 * row position. The bottom margin depends on the row count, so rows keep an even gap and a short
 * list has no gap after its last row.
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
import com.sina.ggt.httpprovider.data.AllotApplMul
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils

class NewStockReportSubscribeMultipleSummaryLegendQuickAdapter(val context: Context) :
    BaseQuickAdapter<AllotApplMul, BaseViewHolder>(R.layout.item_new_stock_report_industry_summary_legend) {

    /**
     * Loaded on first bind and reused for every row after that; its length sets how many colours
     * the dots cycle through.
     */
    private val chartBgs: TypedArray by lazy {
        context.resources.obtainTypedArray(R.array.new_stock_report_chart_bg)
    }

    override fun convert(holder: BaseViewHolder?, item: AllotApplMul?) {
        holder?.let {
            if (item != null) {
                val tvName = it.getView<TextView>(R.id.tv_name)
                val tvPercent = it.getView<TextView>(R.id.tv_percent)
                // Both text views get the same typeface on every bind; if the map has no entry for
                // the key, an empty string is passed instead.
                tvName.typeface =
                    AutoFontTextView.createTypeface(
                        context,
                        AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular]
                            ?: ""
                    )
                tvPercent.typeface =
                    AutoFontTextView.createTypeface(
                        context,
                        AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular]
                            ?: ""
                    )
                val dot = it.getView<View>(R.id.view_dot)
                // The modulo wraps the row position into the colour list, e.g. with 4 colours row
                // 5 uses index 1; an empty array would make this divide by zero.
                dot.background = chartBgs.getDrawable(it.layoutPosition % chartBgs.length())
                tvName.text = item.name
                // distribute is multiplied by 100 before formatting, so 0.1234 is passed as 12.34;
                // a null distribute throws here.
                tvPercent.text = context.resources.getString(
                    R.string.two_decimal_places_percent,
                    item.distribute!! * 100
                )
                // With more than five rows every row gets the 5.9dp margin; otherwise only the
                // last row gets 0, e.g. with 3 rows position 2 has no bottom margin.
                if (data.size > 5) {
                    it.itemView.setBottomMargin(DisplayUtils.dip2px(context,5.9f))
                } else {
                    if (it.layoutPosition != data.size - 1){
                        it.itemView.setBottomMargin(DisplayUtils.dip2px(context,5.9f))
                    }else{
                        it.itemView.setBottomMargin(0)
                    }
                }
            }
        }
    }
}
