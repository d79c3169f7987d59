/*
 * Resolves an order's type by matching its code against the OrderMode codes, and derives the
 * status text from that type.
 */
package com.mt.trade.ib.order

import com.mt.trade.base.service.order.OrderInfoProvider
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType

internal class OrderTypeResolver : OrderInfoProvider {
    override fun getOrderType(order: AyersOrder): OrderType? {
        // This is a linear scan, so an unknown or null code yields null, and the status text then
        // falls back to empty.
        for (orderMode in OrderMode.values()) {
            if (order.orderType == orderMode.code) {
                return orderMode.orderType
            }
        }
        return null
    }

    override fun getDisplayName(order: AyersOrder): String {
        // The rejection reason is returned only when the order says to show it; otherwise the
        // result is empty.
        return if (order.showRejReason()) order.showRejReason else ""
    }

    override fun getStatusText(order: AyersOrder): String {
        return getOrderType(order)?.text ?: ""
    }
}
