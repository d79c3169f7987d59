/*
 * Computes IB portfolio figures from Portfolio entities and, for a chosen currency, a
 * position-value and total-asset breakdown of the whole account. The per-portfolio getters parse
 * string cash fields through TradeUtils with 0.0 as the default. calculateCcyBreakdown instead
 * reads the model's live TotalPortfolio and the repository's exchange rates, converting the USD
 * and HKD positions and the cash into the target currency.
 */
package com.mt.trade.ib.portfolio

import com.lorneza.numberformat.NumberFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.PortfolioCalculator
import com.mt.trade.base.module.portfolio.PortfolioModel

internal class IbPortfolioCalculator : PortfolioCalculator {

    override fun getPortfolioValue(port: Portfolio): Double {
        return TradeUtils.toDoubleOrDefault(port.totalCash, 0.0)
    }

    /**
     * 获取ib该货币下的持仓市值与总资产
     */
    override fun calculateCcyBreakdown(currency: TradeCurrency, portfolioModel: PortfolioModel): DoubleArray {
        // With no account snapshot loaded yet, conversion is skipped and zeros are returned at the
        // end.
        val accountRes: TotalPortfolio? = portfolioModel.totalPortfolioLiveData.value
        if(null != accountRes){
            val ccyExChange = portfolioModel.repository.getCCyExChange()
            var cash: Double = accountRes.totalCashValue

            var usSum = 0.0
            // A currency with no entry, or with a null entry, contributes 0.0 to the position sum.
            if(accountRes.portfolioMap.containsKey(TradeCurrency.USD.type)){
                val portfolios: Portfolio? = accountRes.portfolioMap[TradeCurrency.USD.type]
                if(portfolios != null){
                    usSum = portfolios.mktVal
                }
            }
            var hkSum = 0.0
            if(accountRes.portfolioMap.containsKey(TradeCurrency.HKD.type)){
                val portfolios: Portfolio? = accountRes.portfolioMap[TradeCurrency.HKD.type]
                if(portfolios != null){
                    hkSum = portfolios.mktVal
                }
            }

            //按汇率将港股、美股市值及现金折算为目标货币
            if(currency == TradeCurrency.USD){
                // For a USD view only the HKD side is converted; for example 7800 HKD at a parsed
                // usdhkd rate of 7.8 becomes 1000, and cash stays as totalCashValue.
                hkSum /= NumberFormatter.parseGroupedDouble(ccyExChange.usdhkd)
            }else if(currency == TradeCurrency.HKD){
                usSum *= NumberFormatter.parseGroupedDouble(ccyExChange.usdhkd)
                // A single-currency HKD account takes its HKD entry's own cash instead of
                // converting totalCashValue, which the other branches treat as a USD amount.
                if(accountRes.singleCcy === TradeCurrency.HKD){//单货币账户直接取港币现金
                    val portfolios = accountRes.portfolioMap[currency.type]
                    cash = TradeUtils.toDouble(portfolios?.totalCcyCash ?: "")
                }else{
                    cash *= NumberFormatter.parseGroupedDouble(ccyExChange.usdhkd)
                }
            }else{
                // Any target other than USD or HKD uses the CNY rates for both positions and cash.
                hkSum *= NumberFormatter.parseGroupedDouble(ccyExChange.hkdcny)
                usSum *= NumberFormatter.parseGroupedDouble(ccyExChange.usdcny)
                cash *= NumberFormatter.parseGroupedDouble(ccyExChange.usdcny)
            }

            // Positions and cash are added only after all three are in the target currency.
            val sum = hkSum + usSum
            val totalAssetFund = sum + cash
            return doubleArrayOf(sum, totalAssetFund) //持仓市值，总资产
        }
        return doubleArrayOf(0.0, 0.0)  //持仓市值，总资产
    }

    override fun getCashBalance(port: Portfolio, isHk: Boolean): Double {
        return TradeUtils.toDoubleOrDefault(port.totalCcyCash, 0.0)
    }

    override fun getMarketValue(port: Portfolio, isHk: Boolean): Double {
        return 0.0
    }

    override fun getBuyingPower(port: Portfolio): Double {
        // Buying power is this currency's cash plus its market value, so cash 2000 and mktVal 500
        // give 2500.
        return TradeUtils.toDoubleOrDefault(port.totalCcyCash, 0.0) + port.mktVal
    }

    override fun getTotalFund(port: Portfolio): Double {
        return TradeUtils.toDoubleOrDefault(port.totalCcyCash, 0.0)
    }

    override fun refreshPortfolio(port: Portfolio) {
        // Every refreshed portfolio is flagged as having a usable today-change percent.
        port.todayChangePercentValid = true
    }

    override fun getClientBalanceValue(balance: AyersClientBalance, isHk: Boolean): Double {
        return TradeUtils.toDoubleOrDefault(balance.cash, 0.0)
    }
}
