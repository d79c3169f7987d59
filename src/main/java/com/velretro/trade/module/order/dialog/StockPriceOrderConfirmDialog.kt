/*
 * Stock version of the confirmation dialog that adds an amount row and rows for regular trading
 * hours (RTH) and auction to the shared layout. Its views are bound before the base initViews
 * runs, because the base then calls bindOrder, which this class overrides.
 */
package com.velretro.trade.module.order.dialog

import android.view.View
import android.widget.TextView
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.R
import org.jetbrains.anko.textResource

class StockPriceOrderConfirmDialog(
    orderInfo: AyersOrder,
    fragment: OrderPreviewDialogFragment
) : OrderConfirmDialogBase(orderInfo, fragment) {

    private lateinit var tvAmount: TextView
    private lateinit var tvRth: TextView
    private lateinit var tvTitleRth: TextView
    private lateinit var tvAllowRth: TextView


    override fun getLayoutId(): Int {
        return R.layout.layout_stk_price_order_confirm_dlg
    }

    /**
     * Stock confirmation has no modes, so this does nothing.
     */
    override fun setMode(mode: Int) {
    }

    override fun initViews(view: View) {
        tvAmount = view.findViewById(R.id.order_amount)
        val tvTitleOrderPrice: TextView = view.findViewById(R.id.tv_title_order_price)
        tvRth = view.findViewById(R.id.tv_rth)
        tvTitleRth = view.findViewById(R.id.tv_title_allow_rth)
        tvAllowRth = view.findViewById(R.id.allow_rth)
        // Must come after the assignments above, since super.initViews calls the overridden
        // bindOrder.
        super.initViews(view)
    }

    override fun bindOrder(orderInfo: AyersOrder) {
        super.bindOrder(orderInfo)
        // Amount is the trade price followed by the currency.
        tvAmount.text = orderInfo.tradePrice.toString() + " " + orderInfo.ccy

        if (orderInfo.supportChooseRTH) {
            tvAllowRth.visibility = View.VISIBLE
            tvTitleRth.visibility = View.VISIBLE
            if (orderInfo.allowRth()) {
                tvRth.visibility = View.VISIBLE
                tvAllowRth.text = "允许"
            } else {
                tvAllowRth.text = "不允许"
                tvRth.visibility = View.GONE
            }
        } else {
            tvRth.visibility = View.GONE
            tvAllowRth.visibility = View.GONE
            tvTitleRth.visibility = View.GONE
        }
        // This check has the final say on tvRth's visibility over the branch above. For example,
        // with supportChooseRTH false and showAuction true, the RTH rows stay hidden while tvRth
        // shows the auction tip.
        if ((orderInfo.supportChooseRTH && orderInfo.allowRth()) || orderInfo.showAuction()) {
            tvRth.visibility = View.VISIBLE
            tvRth.textResource = if (orderInfo.supportChooseRTH) R.string.tips_support_rth else R.string.tips_support_auction
        } else {
            tvRth.visibility = View.GONE
        }
    }
}
