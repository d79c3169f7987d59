/*
 * Runs on unsubscribe to detach the row's click listener from the view.
 */
package com.mt.trader.app.module.home.adapter

import android.view.View
import rx.functions.Action0

class ChannelTextUnsubscribeAction(private val itemView: View) : Action0 {

    override fun call() {
        itemView.setOnClickListener(null)
    }
}
