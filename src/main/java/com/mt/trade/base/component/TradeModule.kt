/*
 * Builds an account's data layer and configuration. AccountComponent calls createRepository once,
 * in init, and calls providePortfolioModel there and again on each logout or resetSession.
 */
package com.mt.trade.base.component

import android.content.Context
import com.mt.trade.base.service.order.OrderInfoProvider
import com.mt.trade.base.check.TradeCheckService
import com.mt.trade.base.data.repository.TradeDataRepository
import com.mt.trade.base.module.portfolio.PortfolioManager

interface TradeModule {
    fun createRepository(context: Context): TradeDataRepository
    fun providePortfolioModel(repository: TradeDataRepository): PortfolioManager
    /**
     * token defaults to an empty string, not null.
     */
    fun providePageUrl(type: Int, token: String? = ""): String
    fun getCommonConfig(): OrderInfoProvider
    fun getTradeConfig(): TradeCheckService
}
