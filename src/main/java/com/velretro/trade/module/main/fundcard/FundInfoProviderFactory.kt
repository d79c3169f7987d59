/*
 * Picks the fund-card provider for a security type and wraps the matching fund module from the
 * current trade provider.
 */
package com.velretro.trade.module.main.fundcard

import android.content.Context

import com.mt.trade.base.component.currentProvider
import com.mt.trade.base.data.SecType

object FundInfoProviderFactory {
    fun create(context: Context, secType: SecType): BaseFundInfoProvider {
        val provider = currentProvider.createFundModule(secType)
        // Only STK gets the stock provider. Every other SecType, not just futures, falls through
        // to FutureFundInfoProvider.
        return if (secType == SecType.STK) StockFundInfoProvider(context, provider) else FutureFundInfoProvider(context, provider)
    }
}
