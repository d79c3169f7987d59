/*
 * Picks the confirmation controller by security type: futures orders, whose secType equals
 * SecType.FUT's name, get FuPriceOrderConfirmController, and all others get
 * StockPriceOrderConfirmDialog.
 */
package com.velretro.trade.module.order.dialog

import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.ayers.AyersOrder

object OrderConfirmFactory {
    fun create(
        orderInfo: AyersOrder,
        fragment: OrderPreviewDialogFragment
    ): OrderConfirmDialogBase {
        if (orderInfo.secType == SecType.FUT.name) {
            return FuPriceOrderConfirmController(orderInfo, fragment)
        }
        return StockPriceOrderConfirmDialog(orderInfo, fragment)
    }
}
