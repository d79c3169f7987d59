/*
 * Groups the string codes for order states as compile-time constants on the companion object.
 */
package com.mt.trade.base.data.entity

class OrderInfo {
    companion object {
        const val COMMISSION = "1"
        const val DEAL = "2"
        const val CANCELABLE = "3"
        const val CANCELED = "4"
    }

}
