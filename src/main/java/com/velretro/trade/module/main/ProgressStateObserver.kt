/*
 * Routes open-status values from the parent view model to the progress fragment: 1 shows the
 * opening layout and 2 the checking layout, through the fragment's companion dispatchers.
 */
package com.velretro.trade.module.main

import androidx.lifecycle.Observer

/**
 * Describle 状态观察者
 *
 */
internal class ProgressStateObserver(private val model: TradeParentViewModel, private val fragment: TradeAccProgressFragment) : Observer<Int> {
    override fun onChanged(it: Int?) {
        // Null and any other value match no branch and leave the screen as it is.
        when (it) {
            // 开户中
            1 -> {
                TradeAccProgressFragment.dispatchOpeningState(fragment, model)
            }
            // 审核中
            2 -> {
                TradeAccProgressFragment.dispatchCheckingState(fragment, model)
            }
        }
    }
}
