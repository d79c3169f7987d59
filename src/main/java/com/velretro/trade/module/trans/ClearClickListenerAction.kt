/*
 * Removes the held view's click listener when called as an RxJava Action0.
 */
package com.velretro.trade.module.trans

import android.view.View
import rx.functions.Action0

class ClearClickListenerAction(private val view: View) : Action0 {
    override fun call() {
        view.setOnClickListener(null)
    }
}
