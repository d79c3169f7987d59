/*
 * Binds each HotHKNewIPO item to one hot subscribe row: name, code, a market tag with a matching
 * background, total proceeds scaled to hundreds of millions, and overAllotApplMul shown through a
 * two-decimal multiple string. All text comes from the row's own context resources.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.data.HotHKNewIPO

class HotSubscribeAdapter : BaseQuickAdapter<HotHKNewIPO, BaseViewHolder>(R.layout.item_new_stock_report_hot_subscribe) {
    override fun convert(helper: BaseViewHolder?, item: HotHKNewIPO?) {
        // A row with a null holder or item is skipped, so a recycled view keeps whatever text it
        // last showed.
        if (helper != null && item != null) {
            val tvStockName = helper.getView<TextView>(R.id.tv_stock_name)
            val tvStockCode = helper.getView<TextView>(R.id.tv_stock_code)
            val tvStockTag = helper.getView<TextView>(R.id.tv_stock_tag)
            val fundraiseNum = helper.getView<TextView>(R.id.tv_fundraise)
            val multiple = helper.getView<TextView>(R.id.tv_multiple)

            tvStockName.text = item.stockName
            tvStockCode.text = item.stockCode
            // A null stockMarket is passed as an empty string. The label and background are looked
            // up from the same value so they stay consistent.
            tvStockTag.text = QuoteDisplayHelper.getMarketLabelByExchange(
                mContext, item.stockMarket ?: "", "")
            tvStockTag.setBackgroundResource(
                QuoteDisplayHelper.getMarketBackgroundByExchange(
                    mContext, item.stockMarket ?: "", ""))
            // totalProceeds is divided by 100000000.0, so 1234500000 becomes 12.345 before the
            // two-decimal format. A null value shows 0.0 rather than hiding the field.
            if (item.totalProceeds != null) {
                fundraiseNum.text = helper.itemView.context.resources.getString(R.string.two_decimal_places_hundred_million, item.totalProceeds!! / 100000000.0)
            } else {
                fundraiseNum.text = helper.itemView.context.resources.getString(R.string.two_decimal_places_hundred_million, 0.0)
            }
            multiple.text = helper.itemView.context.resources.getString(R.string.two_decimal_places_multiple, item.overAllotApplMul)
        }
    }
}
