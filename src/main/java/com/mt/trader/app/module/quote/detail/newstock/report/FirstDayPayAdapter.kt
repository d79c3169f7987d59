/*
 * Binds each HotHKNewIPO into one row of the item layout. The row shows the name and code, and a
 * market tag whose label and background both come from stockMarket. It also shows a signed
 * percentage taken from closepx, and reward to two decimals.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.data.HotHKNewIPO

class FirstDayPayAdapter :
    BaseQuickAdapter<HotHKNewIPO, BaseViewHolder>(R.layout.item_new_stock_report_first_day_pay) {


    override fun convert(helper: BaseViewHolder?, item: HotHKNewIPO?) {
        // A null holder or item leaves the row untouched, so a recycled view keeps whatever it
        // showed before.
        helper ?: return
        item ?: return
        val tvStockName = helper.getView<TextView>(R.id.tv_stock_name)
        val tvStockCode = helper.getView<TextView>(R.id.tv_stock_code)
        val tvStockTag = helper.getView<TextView>(R.id.tv_stock_tag)
        val tvPriceVariation = helper.getView<TextView>(R.id.tv_price_variation)
        val tvEarningPerShare = helper.getView<TextView>(R.id.tv_pay)
        tvStockName.text = item.stockName
        tvStockCode.text = item.stockCode
        // A null stockMarket is passed as an empty string, with an empty second argument. The
        // background lookup at 31 uses the same arguments, so label and background stay matched.
        tvStockTag.text =
            QuoteDisplayHelper.getMarketLabelByExchange(
                mContext,
                item.stockMarket ?: "",
                ""
            )
        tvStockTag.setBackgroundResource(
            QuoteDisplayHelper.getMarketBackgroundByExchange(
                mContext,
                item.stockMarket ?: "",
                ""
            )
        )

        // closepx is treated as a fraction and multiplied by 100 for display, e.g. 0.1234 is
        // formatted as 12.34 by the percent strings.
        item.closepx?.let {
            // Only values strictly above zero use the positive format string and color_ff3d37;
            // zero and negatives fall to the else branch.
            if (it > 0) {
                tvPriceVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.color_ff3d37))
                tvPriceVariation.text = helper.itemView.context.getString(R.string.positive_two_decimal_places_percent, it * 100)
            } else {
                tvPriceVariation.setTextColor(
                    helper.itemView.context.resources.getColor(
                        if (it != .0) R.color.color_00b578 else R.color.optional_stock_none
                    )
                )
                tvPriceVariation.text = helper.itemView.context.getString(R.string.two_decimal_places_percent, it * 100)
            }
        } ?: run {
            // A missing closepx is shown as 0.00 in the neutral color, the same as an exact zero.
            tvPriceVariation.setTextColor(helper.itemView.context.resources.getColor(R.color.optional_stock_none))
            tvPriceVariation.text = helper.itemView.context.getString(R.string.two_decimal_places_percent, .0)
        }

        // A null reward prints as 0.00.
        tvEarningPerShare.text = helper.itemView.context.getString(R.string.two_decimal_places, item.reward ?: .0)
    }

}
