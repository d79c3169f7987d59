/*
 * When called, removes whatever click listener the given view holds.
 */
package com.velretro.trade.module.order.place

import android.view.View
import rx.functions.Action0

/**
 * 解绑
 */
class ViewClickClearAction(private val view: View) : Action0 {
    override fun call() {
        view.setOnClickListener(null)
    }
}
