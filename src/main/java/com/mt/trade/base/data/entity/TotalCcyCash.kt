/*
 * Holds the HKD and USD amounts allowed to go to the master account, along with a load status that
 * decides what getTotalCcy shows.
 */
package com.mt.trade.base.data.entity

import android.text.TextUtils

data class TotalCcyCash(
        var allowedToMasterHkd: Double = 0.0,
        var allowedToMasterUsd: Double = 0.0,
        var status: String = INITIAL
) {
    companion object {
        const val INITIAL = "initial"
        const val SUCCESS = "success"
        const val FAILED = "failed"
    }

    fun getTotalCcy(ccy: String?): String = run {
        if (status == null) status = SUCCESS
        // INITIAL shows "0.00", FAILED shows "--", and any other status returns the amount for the
        // requested currency.
        when(status) {
            INITIAL -> "0.00"
            FAILED -> "--"
            else -> {
                // Any ccy other than the USD type, null included, selects the HKD amount.
                if (TextUtils.equals(ccy, TradeCurrency.USD.type)) allowedToMasterUsd.toString() else allowedToMasterHkd.toString()
            }
        }
    }
}
