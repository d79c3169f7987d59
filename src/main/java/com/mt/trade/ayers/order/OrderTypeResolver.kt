/*
 * Maps a placed order's orderType string back to an OrderType group and a label. An order counts
 * as stop-loss only when its condition code is SL.
 */
package com.mt.trade.ayers.order

import com.mt.trade.base.service.order.OrderInfoProvider
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType

class OrderTypeResolver : OrderInfoProvider {
    /**
     * Stop-loss is tested first because SL orders carry code E, which would otherwise resolve to
     * L_TYPE. Unknown codes give null.
     */
    override fun getOrderType(order: AyersOrder): OrderType? = when {
        order.isStopLoss() -> OrderType.SL_TYPE
        order.orderType == OrderType.L_TYPE.type -> OrderType.L_TYPE
        order.orderType == OrderKind.I.code -> OrderType.L_TYPE
        order.orderType == OrderKind.E.code -> OrderType.L_TYPE
        order.orderType == OrderKind.PL.code -> OrderType.L_TYPE
        order.orderType == OrderType.A_TYPE.type -> OrderType.A_TYPE
        order.orderType == OrderKind.M.code -> OrderType.A_TYPE
        order.orderType == OrderKind.A.code -> OrderType.A_TYPE
        else -> null
    }

    private fun AyersOrder.isStopLoss(): Boolean {
        return (orderType == OrderType.SL_TYPE.type || orderType == OrderKind.SL.code) &&
                conditionCode == "SL"
    }

    override fun getStatusText(order: AyersOrder): String {
        if (order.isStopLoss()) {
            return OrderKind.SL.label
        }
        // For other orders, the first kind with a matching code supplies the label, so code E
        // shows E's label. No match gives an empty string.
        return OrderKind.values().find { it.code == order.orderType }?.label ?: ""
    }

    override fun getDisplayName(order: AyersOrder): String = order.rejectReason ?: ""
}
