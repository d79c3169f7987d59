/*
 * Binds each ElementStock to one item_sector_stock_pool row: exchange icon, name, price, change,
 * and formatted cash flow and circulation. The change and cash-flow texts share one colour, chosen
 * from the item's upDown value. Up to two tag names are shown, and the tag row is hidden when the
 * list is null or empty.
 */
package com.mt.trader.app.module.setctor.fragment

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.common.format.formatFixed
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.ElementStock
import com.sina.ggt.widget.treemap.ViewUtils

class StockPoolAdapter :
    BaseQuickAdapter<ElementStock, BaseViewHolder>(R.layout.item_sector_stock_pool) {

    override fun convert(helper: BaseViewHolder, item: ElementStock) {
        val context = helper.itemView.context
        // A null market throws here, and binding that row fails.
        val market = item.market!!
        helper.setImageResource(R.id.iv_stock_exchange, QuoteFormatter.getExchangeLabelIcon(market))
        helper.setText(R.id.tv_name, item.stock_name)
        val close = item.last_price
        helper.setText(R.id.tv_percent, item.up_down_val)
        helper.setText(R.id.tv_cash_flow, ViewUtils.formatData(item.flow_val))
        helper.setText(R.id.tv_circulation, ViewUtils.formatData(item.cir_val))
        // For example, a last price of 12.3456 is shown as 12.35 with two decimals.
        helper.setText(R.id.tv_price, formatFixed(close, 2))

        //设置下跌上涨的颜色/
        val color = QuoteFormatter.getPriceColor(context, item.upDown)
        helper.setTextColor(R.id.tv_percent, color)
        helper.setTextColor(R.id.tv_cash_flow, color)

        // Rows are recycled, so each branch sets visibility explicitly. Without this, a reused row
        // could keep the previous item's tags.
        if (item.tags == null || item.tags!!.isEmpty()) {
            helper.getView<View>(R.id.ll_tags).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.ll_tags).visibility = View.VISIBLE
            val tag1 = helper.getView<TextView>(R.id.tv_tag1)
            tag1.text = item.tags!![0].name
            // Only the first two tags are shown, and any further tags are ignored.
            if (item.tags!!.size > 1) {
                val tag2 = helper.getView<TextView>(R.id.tv_tag2)
                tag2.visibility = View.VISIBLE
                tag2.text = item.tags!![1].name
            } else {
                val tag2 = helper.getView<TextView>(R.id.tv_tag2)
                tag2.visibility = View.GONE
            }
        }
    }
}
