/*
 * Futures variant of the order panel, built on OrderPlacePanel's lifecycle hooks. onViewInflated
 * binds the views and resets them at once, so every value starts as the "- -" placeholder in the
 * empty color; onAccountChanged and onPortfolioChanged later replace those values with formatted
 * balances. Each override calls super before touching its own views. Values shown with a currency
 * suffix switch to grayColor, while placeholders stay in the empty color, and canSubmit always
 * returns false for this panel.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.util.TradeUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorneza.numberformat.NumberFormatter
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.velretro.trade.R

class FuPlaceOrderPanel(viewGroup: ViewGroup) : OrderPlacePanel(viewGroup) {

    private lateinit var buyPwr: TextView
    private lateinit var maintMargin: TextView
    private lateinit var initMargin: TextView
    private lateinit var sellQty: TextView
    private lateinit var buyPwrTitle: TextView

    private val placeholder = "- -"
    /**
     * Resolved once in onViewInflated and reused by later updates; it stays 0 until then.
     */
    private var grayColor: Int = 0

    override fun getLayoutRes(): Int {
        return R.layout.layout_placeorder_fu
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)
        grayColor = resources.getColor(R.color.td_txt_light_gray)
        buyPwrTitle = view.findViewById(R.id.tv_bpwr_title)
        buyPwr = view.findViewById(R.id.tv_buy_pwr)
        sellQty = view.findViewById(R.id.tv_sell_qty)
        maintMargin = view.findViewById(R.id.tv_maintain_margin)
        initMargin = view.findViewById(R.id.tv_init_margin)
        // Resetting after binding ensures every field shows the placeholder before any account or
        // portfolio data arrives.
        onReset()
    }

    override fun onReset() {
        super.onReset()
        sellQty.setTextColor(resources.getColor(R.color.td_color_value_empty))
        buyPwr.setTextColor(resources.getColor(R.color.td_color_value_empty))
        maintMargin.setTextColor(resources.getColor(R.color.td_color_value_empty))
        initMargin.setTextColor(resources.getColor(R.color.td_color_value_empty))

        initMargin.text = placeholder
        sellQty.text = placeholder
        buyPwr.text = placeholder
        maintMargin.text = placeholder
    }

    /**
     * Acts only when clientBalance is non-null, and in that case portfolioModel must be non-null
     * because of the !!. Buying power is read with getClientBalanceValue(..., false).
     */
    override fun onAccountChanged(portfolioModel: PortfolioModel?, clientBalance: AyersClientBalance?) {
        super.onAccountChanged(portfolioModel, clientBalance)
        clientBalance?.let {
            val buyPwrStr = TradeUtils.formatGroupedOrDefault(portfolioModel!!.getClientBalanceValue(it, false), 2, placeholder)
            // The placeholder is passed as the formatter's default, so equality detects a missing
            // value; only real numbers get a space and baseCcy appended, for example "1,234.50"
            // followed by the currency.
            if (placeholder == buyPwrStr) {
                buyPwr.setTextColor(resources.getColor(R.color.td_color_value_empty))
                buyPwr.text = buyPwrStr
            } else {
                buyPwr.setTextColor(grayColor)
                buyPwr.text = "$buyPwrStr ${it.baseCcy}"
            }
            val maintMarginVal = TradeUtils.formatStringGrouped(it.maintMarginReq, 2)
            // Maintenance margin follows the same split between placeholder and suffixed value.
            if (placeholder == maintMarginVal) {
                maintMargin.setTextColor(resources.getColor(R.color.td_color_value_empty))
                maintMargin.text = maintMarginVal
            } else {
                maintMargin.setTextColor(grayColor)
                maintMargin.text = "$maintMarginVal ${it.baseCcy}"
            }
            // The sign picks the icon: positive shows ic_duo, negative shows ic_kong, and zero
            // shows none. The text is then the absolute value, so -3 displays "3" with ic_kong.
            val fuQty = NumberFormatter.toInt(it.qty)
            if (fuQty > 0) {
                val drawable = resources.getDrawable(R.mipmap.ic_duo)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                sellQty.setCompoundDrawables(null, null, drawable, null)
            } else if (fuQty < 0) {
                val drawable = resources.getDrawable(R.mipmap.ic_kong)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                sellQty.setCompoundDrawables(null, null, drawable, null)
            } else {
                sellQty.setCompoundDrawables(null, null, null, null)
            }
            sellQty.text = Math.abs(fuQty).toString()
            if (sellQty.text.toString() == placeholder) {
                sellQty.setTextColor(resources.getColor(R.color.td_color_value_empty))
            } else {
                sellQty.setTextColor(grayColor)
            }

           // The signed quantity goes to onOrderTypeChanged, which recolors sellQty based on its
           // current text.
           onOrderTypeChanged(fuQty)
        }

    }

    override fun onPortfolioChanged(portfolio: Portfolio) {
        super.onPortfolioChanged(portfolio)
        // Initial margin is always gray with the portfolio currency type appended; no placeholder
        // check is made here.
        val initMarginVal = TradeUtils.formatStringGrouped(portfolio.initMarginReq, 2)
        initMargin.setTextColor(grayColor)
        initMargin.text = "$initMarginVal ${portfolio.currency.type}"
    }

    override fun onOrderTypeChanged(orderType: Int) {
        super.onOrderTypeChanged(orderType)

        // While the sell quantity still shows the placeholder, its icon is cleared and the empty
        // color is kept.
        if (sellQty.text.toString() == placeholder) {
            sellQty.setCompoundDrawables(null, null, null, null)
            sellQty.setTextColor(resources.getColor(R.color.td_color_value_empty))
        } else {
            sellQty.setTextColor(grayColor)
        }
    }

    override fun updateTradeStatus(tradeMainStatus: TradeMainStatus) {
        super.updateTradeStatus(tradeMainStatus)
        // Runs after the base update on every status change, so this fixed title is what remains
        // displayed.
        buyPwrTitle.text = "可用资金:"
    }

    override fun canSubmit(): Boolean {
        return false
    }
}
