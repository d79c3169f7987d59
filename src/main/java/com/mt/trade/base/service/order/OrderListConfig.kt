/*
 * Holds a page size and a day count that defaults to 7.
 */
package com.mt.trade.base.service.order

data class OrderListConfig(
    val pageSize: Int,
    val defaultDays: Int = 7
)
