/*
 * Sets up the top-button analytics event. Index 0 reports "lorder", 1 reports "morder", and every
 * other index, including negative ones, reports "corder".
 */
package com.velretro.trade.module.order.place

import com.sina.ggt.sensorsdata.SensorsDataHelper

internal class TopButtonSensorsConfigurer(private val index: Int) : (SensorsDataHelper.SensorsDataBuilder) -> Unit {
    override fun invoke(builder: SensorsDataHelper.SensorsDataBuilder) {
        val type = when (index) {
            0 -> "lorder"
            1 -> "morder"
            else -> "corder"
        }
        builder.withEventName("click_order_hq_topbutton")
        builder.withParam("type", type)
    }
}
