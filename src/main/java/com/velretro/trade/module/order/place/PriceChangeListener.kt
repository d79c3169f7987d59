/*
 * Writes each new price from the price field into the order as a string, then calls
 * updateTradePrice, whether or not the user made the change; minimum-unit changes are ignored.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.module.order.place.view.PriceEditView

class PriceChangeListener(private val order: AyersOrder) : PriceEditView.OnNumChangeListener {

    override fun onNumChanged(price: Double, isByUser: Boolean) {
        order.price = price.toString()
        order.updateTradePrice()
    }

    override fun onMinUnitChanged(minUnit: Double) {
    }
}
