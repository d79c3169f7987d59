/*
 * Binds each historical order to an expandable item_history_deal row showing the execution price
 * and quantity, update time, side, market icon and a flag view. Taps work as in
 * HistoryCommissionAdapter. The row toggles, and each action toggles first, then opens the detail
 * screen for btn_detail or the quotation screen for any other child.
 */
package com.velretro.trade.module.order.history

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.sina.ggt.widget.adapter.ExpandableAdapter
import org.jetbrains.anko.textColorResource

class HistoryDealAdapter : ExpandableAdapter<AyersOrder, BaseViewHolder>(R.layout.item_history_deal) {

    override fun convert(helper: BaseViewHolder?, order: AyersOrder?) {
        helper ?: return
        order ?: return
        // The action container is visible only while isExpand reports this row as expanded.
        helper.setGone(R.id.ll_open_container, isExpand(helper))
        helper.itemView.setOnClickListener {
            toggleItem(helper.adapterPosition)
        }

        //查看action的事件集合
        val container = helper.getView<ViewGroup>(R.id.ll_open_container)
        val count = container.childCount
        for (i in 0 until count) {
            container.getChildAt(i).setOnClickListener {
                // The position is looked up by equality at click time, so with duplicate equal
                // orders the first match toggles.
                toggleItem(mData.indexOf(order))
                if (it.id == R.id.btn_detail) {
                    TradeClient.sendWithInit(it.context, 11) {
                        putParam("order", order)
                    }
                } else {
                    AppNavigator.openQuotationDetail(it.context, order)
                }
            }
        }


        helper.setText(R.id.tv_name, order.productName)
        if (!TextUtils.isEmpty(order.exchangeCode)) {
            helper.setImageResource(
                R.id.iv_market_type, QuoteDisplayHelper.getMarketIconByExchange(
                    helper.itemView.context, order.exchangeCode ?: "", order.exchangeCode ?: "", false
                )
            )
        } else {
            // Clearing the icon keeps a recycled row from showing the previous order's market.
            helper.getView<ImageView>(R.id.iv_market_type).setImageDrawable(null)
        }
        helper.setText(R.id.tv_code, order.productCode)
        // updatedTime must be non-null or the !! throws while binding.
        val orderDate = DateUtils2.formatMillis(
            DateUtils2.parseDateTimeMillis(order.updatedTime!!),
             "MM/dd HH:mm:ss"
        )
        // The single space in the pattern splits, for example, "03/15 09:30:05" into "03/15" for
        // the date view and "09:30:05" for the time view.
        val arr = orderDate.split(" ")
        helper.setText(R.id.tv_deal_date, arr[0])
        helper.setText(R.id.tv_deal_time, arr[1])
        //成交价格 成交数量
        helper.setText(R.id.tv_deal_price, PriceFormatter.formatExecPrice(order))
        helper.setText(R.id.tv_deal_count, TradeUtils.formatIntegerString(order.execQty, false))


        helper.getView<TextView>(R.id.tv_direction).apply {
            // Only bsFlag "B" gets td_color_buy and the first label; any other value, null
            // included, gets td_color_sell and the second.
            if ("B" == order.bsFlag) {
                textColorResource = R.color.td_color_buy
                text = "买入"
            } else {
                textColorResource = R.color.td_color_sell
                text = "卖出"
            }
        }


        // The flag view is shown only when isForceRelease() is true.
        helper.setGone(R.id.tv_fr, order.isForceRelease())
    }
}
