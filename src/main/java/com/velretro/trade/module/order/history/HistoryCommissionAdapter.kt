/*
 * Binds each historical order to an expandable item_history_commission row showing name, market
 * icon, code, order price, quantity, side, status with icon, creation time and a flag view.
 * Tapping the row toggles it. Tapping any button in the expanded container also toggles it, then
 * opens either a detail screen or the quotation screen for that order.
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
import com.velretro.trade.actions.orderSmallIcon
import com.sina.ggt.widget.adapter.ExpandableAdapter
import org.jetbrains.anko.textColorResource

class HistoryCommissionAdapter : ExpandableAdapter<AyersOrder, BaseViewHolder>(R.layout.item_history_commission) {

    override fun convert(helper: BaseViewHolder?, order: AyersOrder?)  {
        helper ?: return
        order ?: return
        // BaseViewHolder.setGone shows the view when the flag is true and hides it otherwise, so
        // the action container is visible only while isExpand reports this row as expanded.
        helper.setGone(R.id.ll_open_container, isExpand(helper))
        helper.itemView.setOnClickListener {
            // adapterPosition is read at click time, so the toggle hits the row's current position
            // even after items move.
            toggleItem(helper.adapterPosition)
        }

        //查看action的事件集合
        val container = helper.getView<ViewGroup>(R.id.ll_open_container)
        val count = container.childCount
        for (i in 0 until count) {
            container.getChildAt(i).setOnClickListener {
                // The position is looked up by equality in mData when clicked, so with duplicate
                // equal orders the first match is toggled. Each child toggles the row before it
                // navigates.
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
            // A null or empty exchange code clears the icon, so a recycled row does not keep the
            // previous order's market icon.
            helper.getView<ImageView>(R.id.iv_market_type).setImageDrawable(null)
        }
        helper.setText(R.id.tv_code, order.productCode)
        helper.setText(R.id.tv_principal_price, PriceFormatter.formatOrderPrice(order))
        helper.setText(R.id.tv_commission_count, TradeUtils.formatIntegerString(order.qty, false))


        helper.getView<TextView>(R.id.tv_direction).apply {
            // Only bsFlag "B" gets common_zhang and the first label; any other value, null
            // included, gets the other color and label.
            if ("B" == order.bsFlag) {
                textColorResource = R.color.common_zhang
                text = "买入"
            } else {
                textColorResource = R.color.common_die
                text = "卖出"
            }
        }
        //委托状态
        helper.setText(R.id.tv_status, order.statusTxt)
        helper.getView<TextView>(R.id.tv_status).apply {
            val resource = helper.itemView.context.resources
            val resId = orderSmallIcon(order)
            if (resId != null) {
                setCompoundDrawablesWithIntrinsicBounds(resource.getDrawable(resId), null, null, null)
            } else {
                // A null from orderSmallIcon removes the drawable, so a recycled status view does
                // not keep an old icon.
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
        // createTime must be non-null or the !! throws while binding.
        val orderDate = DateUtils2.formatMillis(
            DateUtils2.parseDateTimeMillis(order.createTime!!), "MM/dd HH:mm:ss"
        )
        // The pattern holds one space, so "03/15 09:30:05" splits into "03/15" for the date view
        // and "09:30:05" for the time view.
        val arr = orderDate.split(" ")
        helper.setText(R.id.tv_deal_date, arr[0])
        helper.setText(R.id.tv_deal_time, arr[1])
        helper.setGone(R.id.tv_fr, order.isForceRelease())
    }
}
