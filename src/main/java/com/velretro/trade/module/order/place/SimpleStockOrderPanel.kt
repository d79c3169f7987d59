/*
 * Compact stock panel that shows available cash or buying power and an inline validation error. It
 * reads its views after inflation and updates them on account changes and validation codes.
 */
package com.velretro.trade.module.order.place

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R

class SimpleStockOrderPanel(viewGroup: ViewGroup) : OrderPlacePanel(viewGroup) {
    private lateinit var tvAvailCashTitle: TextView
    private lateinit var tvAvailCash: TextView
    private lateinit var tvError: TextView

    private val emptyValue = "- -"

    override fun getLayoutRes(): Int {
        return R.layout.layout_placeorder_stock_simple
    }

    /**
     * Never blocks submission; errors only show as text.
     */
    override fun canSubmit(): Boolean {
        return true
    }

    /**
     * Returns true for every code, so the caller always treats the code as handled by this panel.
     */
    override fun onOrdValCode(ordValCode: OrderErrorCode): Boolean {
        if(ordValCode == OrderErrorCode.CODE_SUCC) {
            tvError.visibility = View.GONE
        } else {
            tvError.visibility = View.VISIBLE
            tvError.text = ordValCode.message
        }
        return true
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)

        tvAvailCashTitle = view.findViewById(R.id.tv_avail_cash_title)
        tvAvailCash = view.findViewById(R.id.tv_avail_cash)
        tvError = view.findViewById(R.id.tv_error)
        // Stays hidden until a code other than CODE_SUCC arrives.
        tvError.visibility = View.GONE
    }

    override fun onAccountChanged(model: PortfolioModel?, balance: AyersClientBalance?) {
        super.onAccountChanged(model, balance)

        // A null balance leaves the previous amount and title unchanged.
        balance ?: return
        // model is force-unwrapped, so a balance arriving with a null model throws.
        val clientBalanceValue = TradeUtils.formatGroupedOrDefault(
            model!!.getClientBalanceValue(balance, false),
            2, emptyValue
        )
        // The label depends on the balance's trade field: buying power or plain cash.
        tvAvailCashTitle.text = if (balance.tradeField == PortfolioField.BUY_PWR) "可用购买力: " else "可用资金: "
        // When formatting falls back to emptyValue, the amount shows emptyValue in the empty colour.
        if (emptyValue == clientBalanceValue) {
            tvAvailCash.setTextColor(
                resources.getColor(
                    R.color.td_color_value_empty
                )
            )
            tvAvailCash.text = emptyValue
        }
        else {
            tvAvailCash.setTextColor(resources.getColor(R.color.common_text_1))
            tvAvailCash.text = clientBalanceValue + " " + balance.baseCcy
        }
    }
}
