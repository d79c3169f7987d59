package com.mt.trade.base.service.order

import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType

interface OrderInfoProvider {

    fun getDisplayName(order: AyersOrder): String

    fun getStatusText(order: AyersOrder): String

    /**
     * May return null; callers must handle orders with no type.
     */
    fun getOrderType(order: AyersOrder): OrderType?

    /**
     * The reason a rejected order gives ("reason[code]"), or "" when it has none.
     */
    fun getErrorMessage(order: AyersOrder): String = if (order.showRejReason()) order.showRejReason else ""
}
