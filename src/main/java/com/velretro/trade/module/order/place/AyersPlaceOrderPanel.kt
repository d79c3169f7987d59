/*
 * Builds the Ayers order-entry summary panel inside a host ViewGroup. The layout is inflated
 * lazily on the first access to rootView, and that same step binds every lateinit TextView, so
 * rootView (or attachView) must be touched before any update method runs. Callers then push data
 * in through updateBalance, updatePosQty and updateMainStatus, and each of these writes straight
 * into the bound views. The margin-account flag from getTradeAccount decides whether the
 * buying-power view acts as a tappable upgrade entry, and that flag is checked again on every
 * balance update. hideAmount hides the amount row and also switches the tracking event name.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import android.app.Activity
import android.content.res.Resources
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.nortevio.nbframework.formatFixed
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.order.place.OrderQtyCalculator
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.velretro.trade.R
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.CommonDialogBuilder
import com.sina.ggt.widget.DisplayUtils

class AyersPlaceOrderPanel(private val viewGroup: ViewGroup, private val hideAmount: Boolean = false) {

    private lateinit var availCash: TextView
    private lateinit var sellQty: TextView
    private lateinit var availCashTitle: TextView
    private lateinit var sellTitle: TextView
    private lateinit var buyQty: TextView
    private lateinit var buyPwr: TextView
    private lateinit var amount: TextView
    private lateinit var ccy: TextView
    private lateinit var ccyTips: TextView

    /**
     * Compared against inside updateSellQty; it is never displayed there, because an empty
     * quantity is shown as "0" instead.
     */
    private val placeholder = "- -"

    /**
     * Inflated with attachToRoot false so that attachView adds it explicitly; bindViews runs
     * exactly once, inside this lazy initializer.
     */
    val rootView: View by lazy {
        LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.layout_placeorder_ayers, viewGroup, false).also {
                    bindViews(it)
                }
    }

    fun getResources(): Resources {
        return viewGroup.resources
    }

    fun attachView() {
        viewGroup.addView(rootView)
    }

    private fun bindViews(view: View) {
        availCashTitle = view.findViewById(R.id.tv_cash_title)
        availCash = view.findViewById(R.id.tv_cash)
        sellQty = view.findViewById(R.id.tv_sell_qty)
        sellTitle = view.findViewById(R.id.tv_sell_qty_title)
        amount = view.findViewById(R.id.tv_amount)
        ccy = view.findViewById(R.id.tv_ccy)
        // The amount row's visibility is decided only here at bind time, from the constructor
        // flag.
        view.findViewById<View>(R.id.layout_amount).visibility = if (hideAmount) View.GONE else View.VISIBLE

        buyQty = view.findViewById(R.id.tv_buy_qty)
        // Both the quantity value and its title open the same max-buy explanation dialog.
        buyQty.setOnClickListener { showMaxBuyTip() }
        val buyTitle = view.findViewById<TextView>(R.id.tv_buy_qty_title)
        buyTitle.setOnClickListener { showMaxBuyTip() }
        buyPwr = view.findViewById(R.id.tv_buy_pwr)
        updateBuyPwrIcon(view)
        ccyTips = view.findViewById(R.id.tv_order_ccy)
    }

    private fun showMaxBuyTip() {
        CommonDialogBuilder().setTitle("最大可买")
                .setContentText(getResources().getString(R.string.tips_max_buy_qty))
                .setRightAction("我知道了")
                .setLineExtra(DisplayUtils.dip2px(viewGroup.context, 5f).toFloat())
                .setSize(DisplayUtils.dip2px(viewGroup.context, 300f), -1)
                .setShowClose(false)
                .create(viewGroup.context).show()
    }

    private fun updateBuyPwrIcon(view: View) {
        // Non-margin accounts get a right-side icon, an enabled view and a click handler; margin
        // accounts get no icon and a disabled view.
        if (!getTradeAccount().isMarginAcc()) {
            val drawable = view.resources.getDrawable(R.mipmap.ic_upgrade_order)
            // setCompoundDrawables draws nothing without explicit bounds, so the drawable's
            // minimum size is used here.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            buyPwr.setCompoundDrawables(null, null, drawable, null)
            buyPwr.isEnabled = true
            buyPwr.setOnClickListener {
                // Resolve the hosting context; a themed wrapper is unwrapped to its base context
                (if (viewGroup.context is Activity) viewGroup.context as Activity else if (viewGroup.context is ContextThemeWrapper) (viewGroup.context as ContextThemeWrapper).baseContext else null)
                        ?.let { TradeClient.send(it, 47) }
                // The tracking event depends on hideAmount and is sent even when no context could
                // be resolved for the send call.
                sensorTrack(if (hideAmount) "click_stockpage_bzpopup_upgrade" else "click_order_upgrade")
            }
        } else {
            buyPwr.isEnabled = false
            buyPwr.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Non-positive quantities show "0" in the empty-value color, and positive ones show the number
     * in light gray; for example, qty 0 maps to placeholder, which is then displayed as "0".
     */
    private fun updateSellQty(qty: Int) {
        val text = if (qty > 0) qty.toString() else placeholder
        sellQty.text = if (text == placeholder) "0" else text
        if (text == placeholder) {
            sellQty.setTextColor(getResources().getColor(R.color.td_color_value_empty))
        } else {
            sellQty.setTextColor(getResources().getColor(R.color.td_txt_light_gray))
        }
    }

    /**
     * Makes the four sell and cash views visible, then fills them from clientBalance; a null
     * clientBalance leaves sell quantity and buying power unchanged. portfolioModel must be
     * non-null whenever clientBalance is, because of the !! dereference.
     */
    fun updateBalance(portfolioModel: PortfolioModel?, clientBalance: AyersClientBalance?) {
        sellTitle.visibility = View.VISIBLE
        sellQty.visibility = View.VISIBLE
        availCash.visibility = View.VISIBLE
        availCashTitle.visibility = View.VISIBLE
        clientBalance?.let {
            updateSellQty(TradeUtils.toInteger(it.qty))
            buyPwr.text = PriceFormatter.formatDecimal(portfolioModel!!.getClientBalanceValue(it, true), 2)
        }
        // Re-evaluating the account type here keeps the icon and clickability in line with the
        // current account.
        updateBuyPwrIcon(rootView)
    }

    fun updatePosQty(posQty: OrderQtyCalculator) {
        buyQty.text = posQty.getQtyFirstWithFee().toString()
        // The view bound as available cash receives getQtyFinal from the calculator, not a figure
        // from the balance.
        availCash.text = posQty.getQtyFinal().toString()
        availCash.setTextColor(getResources().getColor(R.color.common_label_12))
    }

    fun updateMainStatus(tradeMainStatus: TradeMainStatus) {
        ccy.text = tradeMainStatus.clientRef.toString()
        ccyTips.visibility = View.VISIBLE
        // Any clientRef other than HKD's type gets the second currency character in the hint.
        ccyTips.text = getResources().getString(R.string.tips_order_ccy, if (TradeCurrency.HKD.type == tradeMainStatus.clientRef) "港" else "美")
        val amountNum = tradeMainStatus.totalAmount
        // Zero or negative totals show "0.00"; for example, a total of -5.0 displays "0.00" rather
        // than a formatted negative.
        if (amountNum > 0) {
            amount.text = amountNum.formatFixed(2).toString()
        } else {
            amount.text = "0.00"
        }
    }
}
