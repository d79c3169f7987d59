/*
 * Observer that shows each emitted message as a toast through PriceFormatter.showToast.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.Observer
import com.mt.trade.base.util.PriceFormatter

internal object MessageObserver : Observer<String> {
    override fun onChanged(message: String) {
        PriceFormatter.showToast(message)
    }
}
