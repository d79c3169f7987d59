/*
 * Reads an IB account's cash total and works out whether it holds only one currency. getSingleCcy
 * checks the HKD and USD buckets for cash or products, and calTotalCashVal uses that answer. When
 * only HKD is held, it divides the HKD cash balance by the usdhkd rate from the trade account
 * repository; otherwise it reads the BASE total cash value.
 */
package com.mt.trade.ib.data.entity

import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.util.TradeUtils

data class IBPortfolio(
    var account:String?,
    var accountAssorts: AccountAssorts?
){
    fun calTotalCashVal():Double{
        val currency = getSingleCcy()
        var res = 0.0
        res =
            if (currency == TradeCurrency.HKD) {
                val dayexc = TradeAccountManager.getRepositoryOrInit().getRepository().getCCyExChange()
                val usdhkd = dayexc.usdhkd
                // If no usdhkd rate is present, the divisor stays 1.0 and the HKD balance is
                // returned unchanged.
                var usdhkdf = 1.0
                if (usdhkd != null) {
                    usdhkdf = usdhkd.toDouble()
                }
                TradeUtils.toDouble(accountAssorts?.HKD?.totalCashBalance?:"") / usdhkdf
            } else {
                TradeUtils.toDouble(accountAssorts?.BASE?.totalCashValue?:"")
            }
        return res
    }

    // 仅有一种币种有资金或持仓时返回该币种，否则返回 null
    fun getSingleCcy(): TradeCurrency? {
        if (accountAssorts == null) return null
        if (accountAssorts!!.HKD != null && accountAssorts!!.USD == null) {
            return TradeCurrency.HKD
        }

        if (accountAssorts!!.HKD != null) {
            val usdbalance = (accountAssorts!!.USD)!!.totalCashBalance
            if (TradeUtils.toDoubleOrDefault(usdbalance, 0.0) == 0.0 && (accountAssorts!!.USD)!!
                    .product.isNullOrEmpty()
            ) {
                return TradeCurrency.HKD
            }
        }

        if (accountAssorts!!.USD != null && accountAssorts!!.HKD == null) {
            return TradeCurrency.USD
        }

        // Any HKD-only case returned at 73, so reaching here with USD null means both buckets are
        // absent.
        if (accountAssorts!!.USD == null) {
            return null
        }

        // Both buckets exist here. For example, HKD cash "0" with no products and USD cash "50"
        // yields USD.
        val hkd = (accountAssorts!!.HKD)!!.totalCashBalance
        if (TradeUtils.toDoubleOrDefault(hkd, 0.0) != 0.0) {
            return null
        }

        if (!(accountAssorts!!.HKD)!!.product.isNullOrEmpty()) {
            return null
        }

        return TradeCurrency.USD
    }
}
