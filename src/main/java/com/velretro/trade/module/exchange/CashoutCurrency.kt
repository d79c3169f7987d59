/*
 * Lists the two cash-out currencies, each tying a trade currency type string to a display label
 * and an icon resource, and picks an ordered pair of them from a target type.
 */
package com.velretro.trade.module.exchange

import com.mt.trade.base.data.entity.TradeCurrency
import com.velretro.trade.R

enum class CashoutCurrency(
    private val currencyType: String,
    private val displayName: String,
    private val iconRes: Int
) {
    HKD(TradeCurrency.HKD.type, "港元", R.mipmap.ic_hk_cashout_new),
    USD(TradeCurrency.USD.type, "美元", R.mipmap.ic_us_cashout_new);

    fun getCurrencyType(): String {
        return currencyType
    }

    fun getIconRes(): Int {
        return iconRes
    }

    fun getDisplayName(): String {
        return displayName
    }

    companion object {
        /**
         * Returns (HKD, USD) only when toCCy equals USD's currency type; any other string,
         * including HKD's, gives (USD, HKD).
         */
        fun pairFor(toCCy: String): Pair<CashoutCurrency, CashoutCurrency> {
            return if (toCCy == USD.currencyType) {
                Pair<CashoutCurrency, CashoutCurrency>(HKD, USD)
            } else {
                Pair<CashoutCurrency, CashoutCurrency>(USD, HKD)
            }
        }
    }

}
