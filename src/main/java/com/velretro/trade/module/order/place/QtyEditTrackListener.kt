/*
 * A single shared instance sends a click_order_wtnumber analytics event with the current account
 * type name whenever the quantity field gains focus. Losing focus sends nothing.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.component.currentAccountTypeName
import com.velretro.trade.module.order.place.view.QtyEditView
import com.sina.ggt.sensorsdata.SensorsDataHelper

object QtyEditTrackListener : QtyEditView.OnEditFocusChangeListener {

    override fun onFocusChanged(isFocused: Boolean) {
        if (isFocused) {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_order_wtnumber")
                .withParam("account", currentAccountTypeName)
                .track()
        }
    }
}
