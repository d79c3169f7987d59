package com.velretro.trade.module.cashout

import androidx.lifecycle.Observer
import com.mt.trade.base.util.toast.ToastHelper

/**
 * A single shared instance that shows every emitted message as a toast.
 */
internal object MessageObserver :
    Observer<String> {

    override fun onChanged(message: String) {
        ToastHelper.showToast(message)
    }
}
