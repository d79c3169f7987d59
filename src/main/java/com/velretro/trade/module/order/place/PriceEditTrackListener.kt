/*
 * A single shared instance sends a click_order_wtprice analytics event with the current account
 * type name each time the price field gains focus. Losing focus sends nothing.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.component.currentAccountTypeName
import com.velretro.trade.module.order.place.view.PriceEditView
import com.sina.ggt.sensorsdata.SensorsDataHelper

object PriceEditTrackListener : PriceEditView.OnEditFocusChangeListener {

    override fun onEditFocusChanged(isFocused: Boolean) {
        if (isFocused) {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_order_wtprice")
                .withParam("account", currentAccountTypeName)
                .track()
        }
    }
}
