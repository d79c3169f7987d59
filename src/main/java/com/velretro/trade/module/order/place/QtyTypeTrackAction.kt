/*
 * Fills an analytics builder with the click_order_cw event, the account type name, and type_cw
 * naming the chosen quantity kind, without sending it. The kind equal to
 * OrderQtyCalculator.getKindOne maps to all and getKindTwo maps to half. Any other value, unknown
 * ones included, falls through to quarter.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.component.currentAccountTypeName
import com.mt.trade.base.order.place.OrderQtyCalculator
import com.sina.ggt.sensorsdata.SensorsDataHelper

class QtyTypeTrackAction(private val type: Int) :
        (SensorsDataHelper.SensorsDataBuilder) -> Unit {

    override fun invoke(builder: SensorsDataHelper.SensorsDataBuilder) {
        builder.withEventName("click_order_cw")
                .withParam(
                        "type_cw",
                        when (type) {
                            OrderQtyCalculator.getKindOne() -> "all"
                            OrderQtyCalculator.getKindTwo() -> "half"
                            else -> "quarter"
                        }
                )
                .withParam("account", currentAccountTypeName)
    }
}
