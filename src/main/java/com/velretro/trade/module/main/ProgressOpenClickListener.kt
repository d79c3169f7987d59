/*
 * Click handler for the opening-state button; every click forwards to the parent view model's
 * trackTradeTab, the same call the checking listener makes.
 */
package com.velretro.trade.module.main

import android.view.View

/**
 * Describle 开户中点击监听
 *
 */
internal class ProgressOpenClickListener(private val model: TradeParentViewModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        model.trackTradeTab()
    }

}
