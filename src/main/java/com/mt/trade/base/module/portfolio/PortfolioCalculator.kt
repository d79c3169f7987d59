/*
 * Declares portfolio computations: market value and cash balance, each optionally in CNY, buying
 * power, total fund and overall value, a per-currency breakdown of a model as a DoubleArray, the
 * value of an Ayers client balance, and a refresh.
 */
package com.mt.trade.base.module.portfolio

import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersClientBalance

interface PortfolioCalculator {
    fun getMarketValue(portfolio: Portfolio, convertToCny: Boolean): Double

    fun getCashBalance(portfolio: Portfolio, convertToCny: Boolean): Double

    /**
     * 购买力
     */
    fun getBuyingPower(portfolio: Portfolio): Double

    fun getTotalFund(portfolio: Portfolio): Double

    fun calculateCcyBreakdown(ccy: TradeCurrency, Portfolio: PortfolioModel): DoubleArray

    fun getClientBalanceValue(balance: AyersClientBalance, convertToCny: Boolean): Double

    fun getPortfolioValue(portfolio: Portfolio): Double

    fun refreshPortfolio(portfolio: Portfolio)
}
