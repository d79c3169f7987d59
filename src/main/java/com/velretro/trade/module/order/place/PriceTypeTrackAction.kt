/*
 * Fills an analytics builder with the click_order_pqph event, the account type name, and a type of
 * allow or noallow taken from the constructor flag. It does not send the event itself.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.component.currentAccountTypeName
import com.sina.ggt.sensorsdata.SensorsDataHelper

class PriceTypeTrackAction(private val allow: Boolean) :
        (SensorsDataHelper.SensorsDataBuilder) -> Unit {

    override fun invoke(builder: SensorsDataHelper.SensorsDataBuilder) {
        builder.withEventName("click_order_pqph")
                .withParam("account", currentAccountTypeName)
                .withParam("type", if (allow) "allow" else "noallow")
    }
}
