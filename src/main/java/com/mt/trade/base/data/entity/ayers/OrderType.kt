package com.mt.trade.base.data.entity.ayers

/**
 * 委托单类型
 * @property L 限价单
 * @property A 市价单
 * @property SL 条件单
 */
enum class OrderType(val type: String, val text: String) {
    L_TYPE("L", "限价单"), A_TYPE("A", "市价单"), SL_TYPE("SL", "条件单");

    companion object {
        @JvmStatic
        fun typeOf(type: String): OrderType? {
            return values().find { it.type == type }
        }
    }
}
