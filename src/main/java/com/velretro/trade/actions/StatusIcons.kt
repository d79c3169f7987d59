/*
 * Maps status strings of cash-io records and orders to drawable resources. The cash-io mapping
 * always yields a drawable, and any unlisted status gets the failed icon. The two order mappings
 * group statuses the same way but return null for any status they do not list.
 */
package com.velretro.trade.actions

import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.R

fun cashIoStatusIcon(cashIo: AyersCashIo) = when (cashIo.status) {
    "Y", "13" -> R.drawable.ic_success_blue_1
    "N" -> R.drawable.ic_captical_dealing
    "1", "2", "7", "9" -> R.drawable.ic_captical_dealing
    "0" -> R.drawable.ic_captical_applying
    "3" -> R.drawable.ic_captical_cancel
    else -> R.drawable.ic_captical_failed
}

fun orderBigIcon(order: AyersOrder): Int? = when (order.orderStatus) {
    "Q", "NEW", "WA", "PRO" -> R.drawable.ic_waiting_big
    "REJ" -> R.drawable.ic_failed_big
    "FEX" -> R.drawable.ic_success_big
    "CAN" -> R.drawable.ic_cancel_big
    else -> null
}

fun orderSmallIcon(order: AyersOrder): Int? = when (order.orderStatus) {
    "Q", "NEW", "WA", "PRO" -> R.drawable.ic_captical_applying
    "REJ" -> R.drawable.ic_captical_failed
    "FEX" -> R.drawable.ic_success_blue
    "CAN" -> R.drawable.ic_captical_cancel
    else -> null
}
