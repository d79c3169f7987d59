/*
 * Full stock panel that shows available cash, sellable quantity, estimated amount and a reference
 * text. Inflation binds the views and then resets them, so the labels start hidden with
 * placeholder values. An account change reveals the labels, fills the cash figure and derives the
 * sellable quantity. Trade-status updates fill the amount. onReset touches lateinit views, so it
 * is only safe after onViewInflated; the switcher also calls it when moving away from this panel.
 */
package com.velretro.trade.module.order.place

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.nortevio.nbframework.formatFixed
import com.mt.trade.base.data.entity.PortfolioField
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.base.util.TradeUtils
import com.velretro.trade.R

class StockOrderPanel(viewGroup: ViewGroup) : OrderPlacePanel(viewGroup) {

    private lateinit var tvAvalCashTitle: TextView
    private lateinit var tvAvailCash: TextView
    private lateinit var tvSell: TextView
    private lateinit var tvAmount: TextView
    private lateinit var tvCCy: TextView
    private lateinit var tvSellTitle: TextView

    private val emptyValue = "- -"

    /**
     * Returns every field to its placeholder. INVISIBLE hides the labels but keeps their layout
     * space, so the panel's height does not change.
     */
    override fun onReset() {
        super.onReset()
        tvSell.setTextColor(resources.getColor(R.color.td_color_value_empty))
        tvAvailCash.setTextColor(resources.getColor(R.color.td_color_value_empty))
        tvSell.text = emptyValue
        tvAvailCash.text = emptyValue
        tvAmount.text = "0.00"
        tvCCy.text = ""

        tvAvalCashTitle.visibility = View.INVISIBLE
        tvAvailCash.visibility = View.INVISIBLE
        tvSell.visibility = View.INVISIBLE
        tvSellTitle.visibility = View.INVISIBLE

    }

    override fun canSubmit(): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_placeorder_stock
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)
        tvAvalCashTitle = view.findViewById(R.id.tv_cash_title)
        tvAvailCash = view.findViewById(R.id.tv_avali_cash)
        tvSell = view.findViewById(R.id.tv_sell_qty)
        tvSellTitle = view.findViewById(R.id.tv_sell_qty_title)
        tvAmount = view.findViewById(R.id.tv_amount)
        tvCCy = view.findViewById(R.id.tv_ccy)

        // Called here, after binding, so the first state matches what a later reset produces.
        onReset()
    }

    override fun onAccountChanged(model: PortfolioModel?, balance: AyersClientBalance?) {
        super.onAccountChanged(model, balance)

        // The labels are revealed even when balance is null, in which case they show whatever
        // onReset left.
        tvSellTitle.visibility = View.VISIBLE
        tvSell.visibility = View.VISIBLE
        tvAvailCash.visibility = View.VISIBLE
        tvAvalCashTitle.visibility = View.VISIBLE

        balance ?: return
        // A non-null balance with a null model throws here.
        val clientBalanceValue = TradeUtils.formatGroupedOrDefault(
            model!!.getClientBalanceValue(balance, false),
            2, emptyValue
        )

        if (emptyValue == clientBalanceValue) {
            tvAvailCash.setTextColor(
                resources.getColor(
                    R.color.td_color_value_empty
                )
            )
            tvAvailCash.text = emptyValue
        }
        else {
            tvAvailCash.setTextColor(resources.getColor(R.color.td_txt_light_gray))
            tvAvailCash.text = clientBalanceValue + " " + balance.baseCcy
        }
        // The label depends on the balance's trade field: buying power or plain cash.
        tvAvalCashTitle.text = if (balance.tradeField == PortfolioField.BUY_PWR) "可用购买力:" else "可用资金:"

        // The balance's quantity, converted by TradeUtils.toInteger, drives the sellable-quantity
        // display.
        onOrderTypeChanged(TradeUtils.toInteger(balance.qty))
    }


    override fun onOrderTypeChanged(qty: Int) {
        super.onOrderTypeChanged(qty)

        // For example, 500 shows "500" in light gray, while 0 or a negative value becomes
        // emptyValue and is shown as "0" in the empty colour.
        var availableQtyFormat = if(qty > 0) qty.toString() else emptyValue
        sellQtyText(availableQtyFormat)

        if(availableQtyFormat == emptyValue) {
            tvSell.setTextColor(resources.getColor(R.color.td_color_value_empty))
        } else{
            tvSell.setTextColor(resources.getColor(R.color.td_txt_light_gray))
        }
    }

    // An empty quantity is shown as "0".
    private fun sellQtyText(availableQtyFormat: String) {
        tvSell.text = if(availableQtyFormat == emptyValue) "0" else availableQtyFormat
    }

    override fun updateTradeStatus(tradeMainStatus: TradeMainStatus) {
        super.updateTradeStatus(tradeMainStatus)
        // The field named for currency actually shows the status's clientRef.
        tvCCy.text = "${tradeMainStatus.clientRef}"
        var totalAmount = tradeMainStatus.totalAmount
        // A total of 0 or less shows "0.00", the same as after a reset; a positive total is
        // formatted with formatFixed(2).
        if (totalAmount > 0) {
            val totalAmountFormat = totalAmount.formatFixed(2)
            tvAmount.text = "$totalAmountFormat"
        } else {
            tvAmount.text = "0.00"
        }
    }

}
