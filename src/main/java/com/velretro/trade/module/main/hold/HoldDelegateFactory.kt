/*
 * Maps a security type to its row delegate: STK gets StockHoldDelegate, any other type gets
 * NonStockHoldDelegate.
 */
package com.velretro.trade.module.main.hold

import com.mt.trade.base.data.SecType

internal object HoldDelegateFactory {
    fun create(secType: SecType, adapter: HoldShareAdapter): HoldItemDelegate {
        return when (secType) {
            SecType.STK -> StockHoldDelegate(adapter)
            else -> NonStockHoldDelegate(adapter)
        }
    }
}
