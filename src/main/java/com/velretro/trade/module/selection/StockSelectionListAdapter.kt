/*
 * Binds one selection record per row of the item_stk_selection layout, writing its name, symbol,
 * position count, two formatted dates and two two-decimal amounts into fixed views.
 */
package com.velretro.trade.module.selection

import com.mt.trade.base.util.TradeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.util.DateUtils2
import com.velretro.trade.R

class StockSelectionListAdapter: BaseQuickAdapter<StockSelectionData, BaseViewHolder>(R.layout.item_stk_selection) {
    override fun convert(helper: BaseViewHolder, item: StockSelectionData) {
        // Registering tv_choose as a child-click view is what lets the fragment's
        // OnItemChildClickListener fire for this button.
        helper.addOnClickListener(R.id.tv_choose)
        helper.setText(R.id.tv_name, item.symbolName)
        helper.setText(R.id.tv_code, item.symbol.toString())
        helper.setText(R.id.tv_qty, "${TradeUtils.toInteger(item.positionNum)}股")
        // Both date fields use !!, so a record with a null dividendDate or deadline throws while
        // binding.
        helper.setText(R.id.tv_delivery_time, DateUtils2.formatMillis(item.dividendDate!!, "yyyy-MM-dd"))
        helper.setText(R.id.tv_end_time, DateUtils2.formatMillis(item.deadline!!,"yyyy-MM-dd HH:mm"))
        // A null currency falls back to "HKD". Enum valueOf throws for any name that is not a
        // TradeCurrency constant, and a null price is formatted as 0.0.
        helper.setText(R.id.tv_change_price, "${TradeUtils.formatGrouped((item.exchangePrice ?: 0.0), 2)}${TradeCurrency.valueOf(item.currency ?: "HKD").title}")
        helper.setText(R.id.tv_interest, "${TradeUtils.formatGrouped((item.unitDividend ?: 0.0), 2)}港元")
    }
}
