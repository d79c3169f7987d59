/*
 * Binds today's orders into expandable rows that show the market icon, product, price, quantities,
 * order-type badge, direction and status. The row's action buttons are enabled from the order's
 * cancel and replace rules, and each child of the expanded container first collapses or expands
 * the row and then opens the matching action. setNewData compares order numbers position by
 * position so the expanded row stays open across refreshes that do not change the order sequence.
 */
package com.velretro.trade.module.main.commission

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.component.currentCommonConfig
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.sina.ggt.widget.adapter.ExpandableAdapter
import org.jetbrains.anko.setTextColorResource

class CommissionedTodayAdapter :
        ExpandableAdapter<AyersOrder, BaseViewHolder>(R.layout.item_today_commission) {

    override fun convert(helper: BaseViewHolder?, item: AyersOrder?) {
        if (helper == null || item == null) {
            return
        }
        // The action container is shown only while this row is the expanded one.
        helper.setGone(R.id.ll_open_container, isExpand(helper))
        val openContainer = helper.getView<ViewGroup>(R.id.ll_open_container)

        // An empty or null exchange code clears the icon, so a recycled row does not keep the
        // previous order's icon.
        if (!TextUtils.isEmpty(item.exchangeCode)) {
            helper.setImageResource(
                    R.id.iv_market_type,
                    QuoteDisplayHelper.getMarketIconByExchange(
                            helper.itemView.context,
                            item.exchangeCode ?: "",
                            item.exchangeCode ?: "",
                            false
                    )
            )
        } else {
            helper.getView<ImageView>(R.id.iv_market_type).setImageDrawable(null)
        }
        // The container and every child get the same enabled flag, so the disabled look reaches
        // the inner views.
        helper.getView<ViewGroup>(R.id.btn_cancel_order).run {
            val canCancel = item.canCancel()
            isEnabled = canCancel
            for (childIndex in 0 until childCount) {
                getChildAt(childIndex).isEnabled = canCancel
            }
        }
        helper.getView<ViewGroup>(R.id.btn_replace).run {
            val canReplace = item.canReplace()
            isEnabled = canReplace
            for (childIndex in 0 until childCount) {
                getChildAt(childIndex).isEnabled = canReplace
            }
        }
        // Each click toggles the row at its current position, found by equality lookup in data,
        // and then sends the action. Ids other than cancel, replace and quotation send request 11.
        for (index in 0 until openContainer.childCount) {
            openContainer.getChildAt(index).setOnClickListener {
                toggleItem(data.indexOf(item))
                when (it.id) {
                    R.id.btn_cancel_order -> TradeClient.sendWithInit(it.context, 13) {
                        putParam("order", item)
                    }
                    R.id.btn_replace -> TradeClient.sendWithInit(it.context, 27) {
                        putParam("order", item)
                    }
                    R.id.btn_quotation -> AppNavigator.openQuotationDetail(it.context, item)
                    else -> TradeClient.sendWithInit(it.context, 11) {
                        putParam("order", item)
                    }
                }
            }
        }

        helper.setText(R.id.tv_name, item.productName)
        helper.setText(R.id.tv_code, item.productCode)
        // A single-price order shows one display price and hides the execution price. Otherwise
        // the order price and execution price are both shown.
        if (item.isSinglePrice) {
            helper.setGone(R.id.tv_final_price, false)
            helper.setText(R.id.tv_principal_price, PriceFormatter.formatOrderDisplayPrice(item))
        } else {
            helper.setGone(R.id.tv_final_price, true)
            helper.setText(R.id.tv_principal_price, PriceFormatter.formatOrderPrice(item))
            helper.setText(R.id.tv_final_price, PriceFormatter.formatExecPrice(item))
        }
        helper.setText(R.id.tv_commission_count, TradeUtils.formatIntegerString(item.qty, false))
        helper.setText(R.id.tv_turnover, TradeUtils.formatIntegerString(item.execQty, false))
        // The force-release badge takes precedence over the SL-type badge. Neither condition hides
        // the badge.
        if (item.isForceRelease()) {
            helper.setGone(R.id.iv_order_status, true)
            helper.setImageResource(R.id.iv_order_status, R.mipmap.ic_fr)
        } else if (currentCommonConfig.getOrderType(item) == OrderType.SL_TYPE) {
            helper.setGone(R.id.iv_order_status, true)
            helper.setImageResource(R.id.iv_order_status, R.mipmap.ic_sl_order)
        } else {
            helper.setGone(R.id.iv_order_status, false)
        }
        val tvDirection = helper.getView<TextView>(R.id.tv_direction)
        // Only "B" counts as buy. Any other flag, including null, is shown as sell.
        if ("B" == item.bsFlag) {
            tvDirection.setTextColorResource(R.color.trade_buy_color)
            tvDirection.text = "买入"
        } else {
            tvDirection.setTextColorResource(R.color.trade_sell_color)
            tvDirection.text = "卖出"
        }
        helper.setText(R.id.tv_status, item.statusTxt)
    }

    override fun setNewData(list: MutableList<AyersOrder>?) {
        // True only when the new list is non-null, the same size, and has the same order numbers
        // in the same order. For example, [A,B] to [A,B] keeps the expanded row, while [A,B] to
        // [B,A] or a null list resets it.
        val allIsSame = list != null && (data.size == list.size) && let {
            var allIsSame = true
            data.forEachIndexed { index, order ->
                if (order.orderNo != list[index].orderNo) {
                    allIsSame = false
                }
            }
            allIsSame
        }
        if (allIsSame) {
            superSetNewData(list)
        } else {
            expandedPos = -1
            superSetNewData(list)
        }
    }
}
