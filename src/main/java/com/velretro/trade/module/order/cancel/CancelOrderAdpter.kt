/*
 * Binds each order row of a cancel-order list, and the constructor's mode decides how a row reacts
 * to taps. In mode 1 a tap toggles the row and shows a button strip. In any other mode the strip
 * stays hidden and a tap goes to showCancelConfirm. Every bind also fills the name, market icon,
 * code, prices, quantities, a colored direction label and the status text.
 */
package com.velretro.trade.module.order.cancel

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trade.base.interceptor.AppNavigator
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.adapter.ExpandableAdapter
import org.jetbrains.anko.setTextColorResource

class CancelOrderAdpter(private val mode: Int)
    : ExpandableAdapter<AyersOrder, BaseViewHolder>(R.layout.item_cancel_order) {

    /**
     * Listeners are set again on every bind, so a recycled holder acts on the item it currently
     * shows.
     */
    override fun convert(helper: BaseViewHolder?, item: AyersOrder) {
        if (helper == null) return

        // mode 1: clicking a row expands it to show the action buttons
        if (mode == 1) {
            // setGone shows the button strip when the row is expanded and removes it from the
            // layout when it is not.
            val expand = isExpand(helper)
            helper.setGone(R.id.ll_open_container, expand)
            // adapterPosition is read when the tap happens, so the toggle reaches the row's
            // current place even after the list has shifted.
            helper.itemView.setOnClickListener { _ ->
                toggleItem(helper.adapterPosition)
            }
            helper.getView<View>(R.id.scroll_container).setOnClickListener {
                toggleItem(helper.adapterPosition)
            }

        } else {
            helper.setGone(R.id.ll_open_container, false)
            helper.itemView.setOnClickListener { v -> showCancelConfirm(v, item) }
            helper.getView<View>(R.id.scroll_container).setOnClickListener { v ->
                showCancelConfirm(v, item)
            }

        }

        helper.setText(R.id.tv_name, item.productName)
        // The market icon is set from the exchange code, and cleared when none is present.
        if (!TextUtils.isEmpty(item.exchangeCode)) {
            // The exchange code is passed as both market arguments.
            helper.setImageResource(R.id.iv_market_type,
                    QuoteDisplayHelper.getMarketIconByExchange(helper.itemView.context,
                            item.exchangeCode.orEmpty(), item.exchangeCode.orEmpty(), false))
        } else {
            helper.getView<ImageView>(R.id.iv_market_type).setImageDrawable(null)
        }
        helper.setText(R.id.tv_code, item.productCode)

        helper.setText(R.id.tv_principal_price, PriceFormatter.formatOrderPrice(item))
        helper.setText(R.id.tv_final_price, PriceFormatter.formatExecPrice(item))
        helper.setText(R.id.tv_commission_count, TradeUtils.formatIntegerString(item.qty, false))
        helper.setText(R.id.tv_turnover, TradeUtils.formatIntegerString(item.execQty, false))

        val textView = helper.getView<AutoFontTextView>(R.id.tv_direction)
        // Only an exact "B" flag gets the buy color and label; any other value, null included,
        // shows as a sell.
        if ("B" == item.bsFlag) {
            textView.setTextColorResource(R.color.common_zhang)
            textView.text = "买入"
        } else {
            textView.setTextColorResource(R.color.common_die)
            textView.text = "卖出"
        }

        // Only in mode 1 is a PEX status replaced by the fixed text; every other case shows the
        // order's own statusTxt.
        val orderStatus = if (("PEX" == item.orderStatus && mode == 1))
            "部分撤单" else item.statusTxt

        helper.setText(R.id.tv_status, orderStatus)
        val container = helper.getView<ViewGroup>(R.id.ll_open_container)
        for (i in 0 until container.childCount) {
            container.getChildAt(i).setOnClickListener {

                // The row collapses first, found by its index in mData. btn_detail then sends code
                // 11 with the order, and any other child opens the quotation detail.
                toggleItem(mData.indexOf(item))
                if (it.id == R.id.btn_detail) {
                    TradeClient.sendWithInit(it.context, 11) {
                        putParam("order", item)
                    }
                } else {
                    AppNavigator.openQuotationDetail(it.context, item)
                }
            }
        }
    }

    private fun showCancelConfirm(view: View, item: AyersOrder) {
        // Orders that cannot be cancelled ignore the tap; otherwise code 13 is sent with the order
        // attached.
        if (!item.canCancel()) return

        TradeClient
                .sendWithInit(view.context, 13) {
                    putParam("order", item)
                }
    }
}
