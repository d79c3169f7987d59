/*
 * Keeps one order-entry panel per key, "stk" or "fu", and shows only the selected one in the
 * container. The isSimple flag picks which of the two maps is used. Both maps build all their
 * panels against the same container when the switcher is constructed. switchTo must run before any
 * update or check method, because those go through currentPanel. Account, portfolio, trade-status
 * and validation-code events are passed to whichever panel is current.
 */
package com.velretro.trade.module.order.place

import android.view.ViewGroup
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.TradeMainStatus

class OrderPanelSwitcher(private val container: ViewGroup, private val isSimple: Boolean = false) {

    private val stockPanels = mapOf(
        "stk" to StockOrderPanel(container),
        "fu" to FuPlaceOrderPanel(container)
    )
    private val simplePanels = mapOf(
        "stk" to SimpleStockOrderPanel(container),
        "fu" to FuPlaceOrderPanel(container)
    )
    private var selectedKey: String? = null

    private fun getPanel(key: String) = if (isSimple) simplePanels[key] else stockPanels[key]

    /**
     * Throws if switchTo has not yet been called, or if the selected key has no entry in the
     * active map.
     */
    val currentPanel: OrderPlacePanel
        get() = getPanel(selectedKey!!)!!

    fun switchTo(key: String) {
        // Switching to the key already shown does nothing, so that panel is not reset.
        if (key != selectedKey) {
            // The outgoing panel is reset before its view is detached, so it is back in its
            // placeholder state when shown again.
            selectedKey?.let { getPanel(it)?.onReset() }
            container.removeAllViews()
            selectedKey = key
            // For a key with no panel, the container is left empty but selectedKey still changes.
            getPanel(key)?.apply {
                contentView?.also { container.addView(it) }
            }
        }
    }

    fun checkOrdValCode(ordValCode: OrderErrorCode): Boolean {
        return currentPanel.onOrdValCode(ordValCode)
    }

    fun updateBalance(model: PortfolioModel?, balance: AyersClientBalance?) {
        currentPanel.onAccountChanged(model, balance)
    }

    fun updatePortfolio(portfolio: Portfolio) {
        currentPanel.onPortfolioChanged(portfolio)
    }

    fun updateTradeStatus(tradeMainStatus: TradeMainStatus) {
        currentPanel.updateTradeStatus(tradeMainStatus)
    }
}
