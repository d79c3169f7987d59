/*
 * Pairs an OrderType with a string type and a name.
 */
package com.mt.trade.base.order.place

import com.mt.trade.base.data.entity.ayers.OrderType

data class OrderTypeItem(
    val type: String, val name: String, val orderType: OrderType,
)
