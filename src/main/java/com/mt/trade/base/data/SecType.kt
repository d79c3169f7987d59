/*
 * Security kinds with display names, plus shared mutable state recording which kind the current
 * trade flow uses.
 */
package com.mt.trade.base.data

enum class SecType(val secName: String) {
    STK("股票"),
    FUT("期货");

    companion object {
        //用于区别期货、股票进入的交易是哪个
        var currentType = STK
        //是否交易口进入
        var fromTrade = false

        /**
         * Uppercases the input, so "fut" gives FUT; unknown names give null.
         */
        fun valueOfName(name: String): SecType? {
            for (type in SecType.values()) {
                if (type.name == name.uppercase())
                    return type
            }
            return null
        }
    }
}
