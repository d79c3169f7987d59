/*
 * Base for one section of the order-placing screen. A subclass supplies a layout resource, which
 * is inflated on the first read of contentView and passed once to onViewInflated. The open event
 * hooks for account, portfolio, order type, reset, trade status and error codes do nothing by
 * default, so a subclass overrides only those it needs. Every subclass must answer canSubmit.
 */
package com.velretro.trade.module.order.place

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.PortfolioModel
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.TradeMainStatus

abstract class OrderPlacePanel(private val viewGroup: ViewGroup) {
    /**
     * Inflated with attachToRoot false, so the view is not added to viewGroup here; whoever reads
     * contentView must add it.
     */
    private val view: View by lazy {
        LayoutInflater.from(viewGroup.context).inflate(getLayoutRes(), viewGroup, false)
            .also {
                onViewInflated(it)
            }
    }

    open fun onViewInflated(view: View) {}

    abstract fun getLayoutRes(): Int

    val resources: Resources by lazy { viewGroup.resources }

    val contentView: View
        get() = view

    open fun onAccountChanged(portfolioModel: PortfolioModel?, balance: AyersClientBalance?) {

    }

    open fun onPortfolioChanged(portfolio: Portfolio) {

    }

    open fun onOrdValCode(ordValCode: OrderErrorCode): Boolean {
        return false
    }

    open fun onReset() {

    }

    open fun onOrderTypeChanged(orderType: Int) {

    }

    open fun updateTradeStatus(tradeMainStatus: TradeMainStatus) {

    }

    abstract fun canSubmit(): Boolean
}
