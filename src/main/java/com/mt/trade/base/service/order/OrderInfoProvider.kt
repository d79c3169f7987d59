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
}
