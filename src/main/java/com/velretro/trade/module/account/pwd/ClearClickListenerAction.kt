/*
 * Rx unsubscribe hook that detaches the click listener from the wrapped view, so the view stops
 * feeding clicks into an ended stream.
 */
package com.velretro.trade.module.account.pwd

import android.view.View

import rx.functions.Action0

class ClearClickListenerAction(private val view: View) : Action0 {
    override fun call() {
        view.setOnClickListener(null)
    }
}
