/*
 * Callback that reports a new trade page status along with the TradeParentFragment it belongs to.
 */
package com.velretro.trade.module.main

import com.mt.trade.base.data.entity.TradePageStatus

interface TradePageStatusListener {
    fun onPageStatusChanged(pageStatus: TradePageStatus, fragment: TradeParentFragment)
}
