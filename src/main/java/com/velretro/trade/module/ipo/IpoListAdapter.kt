/*
 * Binds each Ipo to a row of item_ipo_list. It fills the text fields, shows or hides the
 * margin-loan label, and formats the minimum amount and close time. It attaches a BuyClickListener
 * to the buy button and sets the divider from the row's position.
 */
package com.velretro.trade.module.ipo

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R
import java.text.SimpleDateFormat

class IpoListAdapter : BaseQuickAdapter<Ipo, BaseViewHolder>(R.layout.item_ipo_list) {

    /**
     * Each adapter keeps its own parser and formatter. Both use the default locale.
     */
    private val fullFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val shortFormat = SimpleDateFormat("MM-dd HH:mm")

    override fun convert(helper: BaseViewHolder, item: Ipo) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_symbol, item.productCode)
        helper.setText(R.id.tv_issue_price, item.issuePriceRange)
        // This raw value is overwritten further down by the reformatted close time.
        helper.setText(R.id.tv_close_time, item.closeTime)

        val tvLabel = helper.getView<TextView>(R.id.tv_ipo_label)
        // Both branches set visibility because recycled rows keep the state of the previous item.
        if (item.supportMarginLoan()) {
            tvLabel.visibility = View.VISIBLE
            tvLabel.text = "最高10倍杠杆融资"
        } else {
            tvLabel.visibility = View.GONE
        }

        helper.setText(R.id.tv_amount, TradeUtils.formatGrouped(item.getMinAmount(), 2))
        helper.setText(R.id.tv_qty, item.getMinQty().toString())
        // closeTime must match the full pattern, or parse throws a ParseException. A match is
        // rewritten to month, day, hour and minute only.
        helper.setText(R.id.tv_close_time, shortFormat.format(fullFormat.parse(item.closeTime)))

        val tvBuy = helper.getView<TextView>(R.id.tv_buy_ipo)
        // A new listener replaces the old one on each bind, so a recycled row acts on its current
        // item.
        tvBuy.setOnClickListener(BuyClickListener(helper, item))
        // The flag is true for every row except the last. With 3 items, positions 0 and 1 get true
        // and position 2 gets false.
        helper.setGone(R.id.divider, helper.adapterPosition != itemCount - 1)
    }
}
