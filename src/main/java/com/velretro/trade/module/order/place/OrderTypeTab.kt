/*
 * Adapts an OrderType into a tab entry whose title is the type's text, with 0 returned for both
 * icon getters.
 */
package com.velretro.trade.module.order.place

import com.flyco.tablayout.listener.CustomTabEntity
import com.mt.trade.base.data.entity.ayers.OrderType

class OrderTypeTab(private val type: OrderType) : CustomTabEntity {
    override fun getTabTitle(): String = type.text

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
