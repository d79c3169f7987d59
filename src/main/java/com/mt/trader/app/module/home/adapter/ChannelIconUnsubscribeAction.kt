/*
 * Runs on unsubscribe to detach the icon's click listener from the view.
 */
package com.mt.trader.app.module.home.adapter

import android.view.View
import rx.functions.Action0

class ChannelIconUnsubscribeAction(private val iconView: View) : Action0 {

    override fun call() {
        iconView.setOnClickListener(null)
    }
}
