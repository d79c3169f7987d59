/*
 * LiveData observer that accepts Boolean updates, including null, and discards them.
 */
package com.velretro.trade.module.order.place

import androidx.lifecycle.Observer

internal object NoOpBooleanObserver : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        // no-op
    }
}
