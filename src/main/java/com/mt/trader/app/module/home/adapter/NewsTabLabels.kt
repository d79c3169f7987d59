package com.mt.trader.app.module.home.adapter

/**
 * Tab titles of the strike-stock pager, one per page: the 5-day list first, then the 30-day list.
 */
object NewsTabLabels {
    val labels = arrayOf("近5日涨幅", "近30日涨幅")
}
