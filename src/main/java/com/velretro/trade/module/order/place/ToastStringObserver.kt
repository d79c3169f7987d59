/*
 * Observer that shows each emitted string as a toast through PriceFormatter.
 */
package com.velretro.trade.module.order.place

import androidx.lifecycle.Observer
import com.mt.trade.base.util.PriceFormatter

internal object ToastStringObserver : Observer<String> {
    override fun onChanged(t: String) {
        PriceFormatter.showToast(t)
    }
}
