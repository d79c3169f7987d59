/*
 * Configures an analytics builder for a position-size click, naming the event and turning the
 * stored kind into a label.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.order.place.OrderQtyCalculator
import com.sina.ggt.sensorsdata.SensorsDataHelper

internal class CwClickTracker(private val type: Int) : (SensorsDataHelper.SensorsDataBuilder) -> Unit {
    override fun invoke(builder: SensorsDataHelper.SensorsDataBuilder) {
        builder.withEventName("click_order_hq_cw")
        // The kind values are read from OrderQtyCalculator on every call, and any type matching
        // neither of them is reported as "quarter".
        builder.withParam("type_cw", when (type) {
            OrderQtyCalculator.getKindOne() -> "all"
            OrderQtyCalculator.getKindTwo() -> "half"
            else -> "quarter"
        })
    }
}
