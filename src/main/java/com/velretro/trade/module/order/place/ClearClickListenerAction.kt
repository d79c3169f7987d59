/*
 * Rx action that detaches whatever click listener the given view holds.
 */
package com.velretro.trade.module.order.place

import android.view.View
import rx.functions.Action0

class ClearClickListenerAction(private val view: View) : Action0 {
    override fun call() {
        view.setOnClickListener(null)
    }
}
