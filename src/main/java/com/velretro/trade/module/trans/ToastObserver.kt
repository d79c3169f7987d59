/*
 * Shows each String emitted by an observed LiveData as a toast through PriceFormatter.showToast.
 */
package com.velretro.trade.module.trans

import androidx.lifecycle.Observer
import com.mt.trade.base.util.PriceFormatter

object ToastObserver : Observer<String> {
    override fun onChanged(value: String) {
        PriceFormatter.showToast(value)
    }
}
