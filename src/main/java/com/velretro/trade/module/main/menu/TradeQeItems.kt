/*
 * Builds menu entries from the provider's supported trade types, in order.
 */
package com.velretro.trade.module.main.menu

import com.mt.trade.base.component.currentProvider
fun tradeQeItems(): List<TradeMenu> =
    currentProvider.getSupportedTrades().map {
        TradeMenu.findByType(it)
    }
