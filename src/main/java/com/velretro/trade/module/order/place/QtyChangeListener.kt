/*
 * Writes each new quantity from the quantity field into the order as a string, then calls
 * updateTradePrice, whether or not the user made the change.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.module.order.place.view.QtyEditView

/**
 * 数量的监听
 */
class QtyChangeListener(private val order: AyersOrder) : QtyEditView.OnNumChangeListener {
    override fun onNumChanged(qtyNum: Int, isByUser: Boolean) {
        order.qty = qtyNum.toString()
        order.updateTradePrice()
    }
}
