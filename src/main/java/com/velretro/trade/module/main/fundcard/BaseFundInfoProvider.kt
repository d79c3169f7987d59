/*
 * Declares the shared base for fund-card providers: it wraps a FundInfoSource, forwards every
 * interface call to it, and keeps the top and bottom item lists that subclasses fill in from a
 * Portfolio.
 */
package com.velretro.trade.module.main.fundcard

import android.content.Context

import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeFundInfoItem
import com.mt.trade.base.module.fund.FundInfoSource

abstract class BaseFundInfoProvider(val context: Context, val provider: FundInfoSource) : FundInfoSource by provider {

    /**
     * The list is fetched only once, on first access. Each later bind call changes these same item
     * objects in place.
     */
    val topItems: List<TradeFundInfoItem> by lazy { getFundInfoList() }

    val bottomItems: List<TradeFundInfoItem> by lazy { getFundInfoDetails() }

    abstract val isStockType: Boolean

    abstract val isFuturesType: Boolean

    abstract fun bindTopStats(portfolio: Portfolio)

    abstract fun bindBottomStats(portfolio: Portfolio)

}
