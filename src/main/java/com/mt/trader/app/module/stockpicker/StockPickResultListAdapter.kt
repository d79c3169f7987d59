/*
 * Binds each StockChooseInfo to a result row showing name, symbol, market icon, price and change
 * percent, with an optional checkbox for selecting rows. Changing showCheckBox redraws all rows.
 * Each user toggle updates the item's isChecked and reports all checked items to
 * onSelectionChangedListener.
 */
package com.mt.trader.app.module.stockpicker

import android.widget.CheckBox
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.support.core.utils.DecimalUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.StockChooseInfo

class StockPickResultListAdapter :
    BaseQuickAdapter<StockChooseInfo, BaseViewHolder>(R.layout.item_stock_pick_result_list) {

    var showCheckBox: Boolean = false
        set(value) {
            // Skips the full redraw when the value is unchanged.
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }

    var onSelectionChangedListener: ((List<StockChooseInfo>) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: StockChooseInfo) {
        helper.setText(R.id.tv_name, item.instName)
        helper.setText(R.id.tv_symbol, item.symbol)
        helper.setImageResource(
            R.id.iv_market,
            QuoteDisplayHelper.getMarketIconByExchange(
                helper.itemView.context,
                StockUtils.exchangeOf(item.market),
                item.market,
                false
            )
        )
        // updown is scaled by 100 into a percent, e.g. 0.0123 becomes 1.23 and is shown as
        // "+1.23%"; a null updown counts as 0.
        val updown = DecimalUtils.round((item.updown?.toDouble() ?: 0.0) * 100, 2)
        val updownStr: String
        val updownColor: Int
        when {
            updown > 0 -> {
                updownStr = "+${DecimalUtils.format(updown, 2)}%"
                updownColor = R.color.common_zhang
            }
            updown < 0 -> {
                // Negative values get their minus sign from formatting, so no prefix is added.
                updownStr = "${DecimalUtils.format(updown, 2)}%"
                updownColor = R.color.common_die
            }
            else -> {
                updownStr = "0.00%"
                updownColor = R.color.common_text_6
            }
        }
        val color = helper.itemView.resources.getColor(updownColor)
        helper.setText(R.id.tv_percent, updownStr)
        helper.setText(
            R.id.tv_price,
            item.lastprice?.let {
                QuoteFormatter.formatQuote(item.market, StockUtils.exchangeOf(item.market), item.symbol, it)
            } ?: "--"
        )
        helper.setTextColor(R.id.tv_percent, color)
        helper.setTextColor(R.id.tv_price, color)

        // checkbox
        helper.setGone(R.id.cb, showCheckBox)
        val cb = helper.getView<CheckBox>(R.id.cb)
        // Rows are recycled, so the listener is replaced before isChecked is set below. That
        // assignment then reaches this item's listener, whose equality check returns early, so
        // only a user tap changes the item.
        cb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == item.isChecked) {
                return@setOnCheckedChangeListener
            }
            item.isChecked = isChecked
            onSelectionChangedListener?.invoke(data.filter { it.isChecked })
        }
        cb.isChecked = item.isChecked
    }
}
