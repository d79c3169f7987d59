/*
 * Dividend options, each with display text and a numeric type.
 */
package com.mt.trade.base.data.entity

/**
 * 分红选项
 */
enum class StkOption(val text: String, val type: Int) {

    CASH("现金分红", 1),
    STK("股票分红", 2);

    companion object {
        /**
         * Scans the constants in order and returns null for an unmatched type, e.g. 3.
         */
        fun valueOf(i: Int): StkOption? {
            for (option in values()) {
                if (option.type == i) {
                    return option
                }
            }
            return null
        }
    }
}
