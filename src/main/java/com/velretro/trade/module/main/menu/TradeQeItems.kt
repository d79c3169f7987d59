package com.velretro.trade.module.main.menu

import com.mt.trade.base.component.provider.getCurrentProvider

/**
 * Entries follow the provider's order; an empty provider list gives an empty menu.
 */
fun tradeQeItems(): List<TradeMenu> =
    getCurrentProvider().supportTradeQes().map {
        TradeMenu.lookup.fromType(it)
    }
