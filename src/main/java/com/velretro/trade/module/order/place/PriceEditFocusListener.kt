/*
 * Focus listener for the price editor that records an analytics event only when the field gains
 * focus.
 */
package com.velretro.trade.module.order.place

import com.velretro.trade.module.order.place.view.PriceEditView
import com.sina.ggt.sensorsdata.sensorTrack

internal object PriceEditFocusListener : PriceEditView.OnEditFocusChangeListener {
    override fun onEditFocusChanged(focus: Boolean) {
        if (focus) {
            sensorTrack("click_order_hq_cfprice")
        }
    }
}
