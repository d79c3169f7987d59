/*
 * Shows each string it observes as a toast through PriceFormatter.showToast.
 */
package com.velretro.trade.module.order.place

import androidx.lifecycle.Observer
import com.mt.trade.base.util.PriceFormatter

internal object StringChangeObserver : Observer<String> {

    override fun onChanged(t: String) {
        PriceFormatter.showToast(t)
    }
}
