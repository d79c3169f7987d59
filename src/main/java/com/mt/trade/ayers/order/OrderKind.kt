package com.mt.trade.ayers.order

import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.order.place.OrderTypeItem

enum class OrderKind(val code: String, val label: String) {
    E("E", "增强限价单"),
    I("I", "竞价限价单"),
    A("A", "竞价市价单"),
    M("M", "市价单"),
    PL("PL", "限价单"),
    /**
     * SL reuses code E, so only its OrderType tells it apart here.
     */
    SL("E", "条件单");

    fun toOrderInfo(): OrderTypeItem = OrderTypeItem(
        type = code,
        name = label,
        orderType = when (this) {
            E,
            I,
            PL -> OrderType.L_TYPE
            SL -> OrderType.SL_TYPE
            else -> OrderType.A_TYPE
        }
    )
}
