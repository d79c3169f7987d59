/*
 * Click handler for the checking-state button; every click forwards to the parent view model's
 * trackTradeTab.
 */
package com.velretro.trade.module.main

import android.view.View

/**
 * Describle 审核中点击监听
 *
 */
internal class ProgressCheckClickListener(private val model: TradeParentViewModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        model.trackTradeTab()
    }

}
