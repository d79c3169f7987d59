/*
 * Ties each order code string to an order type, and MOC and LOC reuse the market and limit types.
 */
package com.mt.trade.ib.order

import com.mt.trade.base.data.entity.ayers.OrderType

enum class OrderMode(val code: String, text: String?, val orderType: OrderType) {
    L("L", "限价单", OrderType.L_TYPE), A("A", "市价单", OrderType.A_TYPE),
    SL("SL", "条件单", OrderType.SL_TYPE),

    MOC("MOC", "市价单", OrderType.A_TYPE), LOC("LOC", "限价单", OrderType.L_TYPE), ;
}
