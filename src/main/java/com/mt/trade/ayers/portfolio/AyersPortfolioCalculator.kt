/*
 * Implements PortfolioCalculator for Ayers accounts, deriving display figures from Portfolio
 * objects and branching on whether the current trade account is a margin account.
 * calculateCcyBreakdown is the main path. It reads the HKD, USD and CNY portfolios from the
 * model's live total portfolio and converts market values and cash into the requested currency
 * using the repository's exchange rates. For margin accounts it also writes margin value,
 * available purchasing power, risk level and margin call back into those shared portfolio objects.
 * The smaller overrides compute single values from fields already set on a portfolio or client
 * balance.
 */
package com.mt.trade.ayers.portfolio

import com.lorneza.numberformat.NumberFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.RiskLevel
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.HoldingCalculator
import com.mt.trade.base.module.portfolio.PortfolioCalculator
import com.mt.trade.base.module.portfolio.PortfolioModel
import kotlin.math.min

class AyersPortfolioCalculator : PortfolioCalculator {

    /**
     * Margin call is the cash still needed to cover a debit balance beyond the margin value:
     * totalCash -500 with totalMarginValue 200 gives a loan of 500 and a call of 300, while margin
     * value 600 or non-negative cash gives 0. It reads totalMarginValue, so it must run after that
     * field is set.
     */
    private fun updateMarginCall(portfolio: Portfolio) {
        if (portfolio.totalCash >= 0) {
            //无借项
            portfolio.marginCall = 0.0
        } else {
            //存在借项
            //借项绝对值
            val loan = Math.abs(portfolio.totalCash)
            //现有保证金<=借项
            if (portfolio.totalMarginValue <= loan) {
                //需加多少现金才能解，免除所有借项的风险
                portfolio.marginCall = loan - portfolio.totalMarginValue
            } else {
                portfolio.marginCall = 0.0
            }
        }
    }

    /**
     * Sums quantity times last price times loanPercent over products with positive quantity; 100
     * shares at 10.0 with loanPercent 0.5 add 500. A null product list or no long positions gives
     * 0.
     */
    private fun calcLoanValue(portfolio: Portfolio): Double {
        var loanValue = 0.0
        portfolio.product?.forEach {
            if (it.qty > 0) {
                loanValue += it.qty * HoldingCalculator.getLastPrice(it) * it.loanPercent
            }
        }
        return loanValue
    }

    /**
     * For example, ppLimit 1000, totalCash -200, totalMarginValue 300 and usedPp 100 give 1000.
     */
    private fun calcAvailPp(portfolio: Portfolio): Double {
        return portfolio.ppLimit + portfolio.totalCash + portfolio.totalMarginValue - portfolio.usedPp
    }

    /**
     * Risk is judged by the ratio of margin value to the size of the debit. No debit is SAFE, a
     * ratio at or above upMarginPercent is MEDIUM, a ratio strictly above lowMarginPercent is
     * WARNING, and anything else is HIGH. With a debit of 1000, margin value 800, upMarginPercent
     * 1.0 and lowMarginPercent 0.5, the ratio is 0.8, which gives WARNING.
     */
    private fun calcRiskLevel(portfolio: Portfolio): Int {
        return if (portfolio.totalCash >= 0) {
            RiskLevel.SAFE.value
        } else {
            if (portfolio.totalMarginValue / Math.abs(portfolio.totalCash) >= portfolio.upMarginPercent) {
                RiskLevel.MEDIUM.value
            } else {
                // The upper-bound test repeats what the branch above already ruled out, so only
                // the lower bound decides between WARNING and HIGH.
                if (portfolio.lowMarginPercent < portfolio.totalMarginValue / Math.abs(portfolio.totalCash) && portfolio.totalMarginValue / Math.abs(portfolio.totalCash) < portfolio.upMarginPercent) {
                    RiskLevel.WARNING.value
                } else {
                    RiskLevel.HIGH.value
                }
            }
        }
    }

    /**
     * Margin accounts subtract usedPp from cash, and cash accounts subtract osBuy.
     */
    override fun getPortfolioValue(port: Portfolio): Double {
        return if (getTradeAccount().isMarginAcc()) {
            port.totalCash - port.usedPp
        } else {
            port.totalCash - port.osBuy
        }
    }

    /**
     * Returns two values, the combined HKD and USD market value and the total fund, both in the
     * requested currency. The converted amounts are local copies, but the margin branch writes
     * into the portfolio objects held by the live data, so each call overwrites their availPp,
     * riskLevel and marginCall fields.
     */
    override fun calculateCcyBreakdown(currency: TradeCurrency, portfolioModel: PortfolioModel): DoubleArray {
        // When no total portfolio has arrived yet, the method returns zeros instead of failing.
        val totalPort = portfolioModel.totalPortfolioLiveData.value ?: return doubleArrayOf(0.0, 0.0)
        val fxRate = portfolioModel.repository.getCCyExChange()
        val portMap = totalPort.portfolioMap
        var hkdMktVal = 0.0
        var usdMktVal = 0.0
        if (portMap.containsKey(TradeCurrency.HKD.type)) {
            hkdMktVal = portMap[TradeCurrency.HKD.type]?.mktVal ?: 0.0
        }
        if (portMap.containsKey(TradeCurrency.USD.type)) {
            usdMktVal = portMap[TradeCurrency.USD.type]?.mktVal ?: 0.0
        }
        // HKD, USD and CNY entries must all be present in the map; a missing one throws here.
        val hkdPort = portMap[TradeCurrency.HKD.type]!!
        val usdPort = portMap[TradeCurrency.USD.type]!!
        val cnyPort = portMap[TradeCurrency.CNY.type]!!
        val totalFund: Double

        if (getTradeAccount().isMarginAcc()) {
            var ipoHold = hkdPort.ipoHold ?: 0.0
            val hkdLoanValue = calcLoanValue(hkdPort)
            val usdLoanValue = calcLoanValue(usdPort)
            val totalCash: Double

            when (currency) {
                TradeCurrency.USD -> {
                    //价值账户:将HKD市值转换为USD
                    val usdHkd = NumberFormatter.parseGroupedDouble(fxRate.usdhkd)
                    // usdhkd is applied as HKD per USD, so HKD amounts are divided by it: 7800 HKD
                    // at 7.8 becomes 1000 USD.
                    hkdMktVal /= usdHkd
                    //资金账户（金额）：USD现金，HKD新股冻结金额转换成USD
                    totalCash = usdPort.totalCash
                    ipoHold /= usdHkd

                    // Only the target currency's portfolio gets a new totalMarginValue, made of
                    // both loan values converted into that currency; the other two keep their
                    // previous values.
                    usdPort.totalMarginValue = (usdLoanValue + hkdLoanValue / usdHkd)
                }
                TradeCurrency.HKD -> {
                    //价值账户:将USD市值转换为HKD
                    val usdHkd = NumberFormatter.parseGroupedDouble(fxRate.usdhkd)
                    usdMktVal *= usdHkd
                    //资金账户（金额）
                    totalCash = hkdPort.totalCash

                    hkdPort.totalMarginValue = usdLoanValue * usdHkd + hkdLoanValue
                }
                else -> {
                    //价值账户：将HKD/USD市值转换为CNY
                    hkdMktVal *= NumberFormatter.parseGroupedDouble(fxRate.hkdcny)
                    usdMktVal *= NumberFormatter.parseGroupedDouble(fxRate.usdcny)
                    //资金账户（金额）：将HKD现金转为CNY
                    totalCash = hkdPort.totalCash * NumberFormatter.parseGroupedDouble(fxRate.hkdcny)
                    ipoHold *= NumberFormatter.parseGroupedDouble(fxRate.hkdcny)

                    // Any currency other than USD and HKD is handled as CNY, with each source
                    // currency converted by its own rate.
                    cnyPort.totalMarginValue = (hkdLoanValue * NumberFormatter.parseGroupedDouble(fxRate.hkdcny) + usdLoanValue * NumberFormatter.parseGroupedDouble(fxRate.usdcny))
                }
            }

            //计算可用保证金
            hkdPort.availPp = calcAvailPp(hkdPort)
            usdPort.availPp = calcAvailPp(usdPort)
            cnyPort.availPp = calcAvailPp(cnyPort)
            //计算风险水平
            val riskLevel = calcRiskLevel(hkdPort)
            hkdPort.riskLevel = riskLevel
            usdPort.riskLevel = riskLevel
            cnyPort.riskLevel = riskLevel

            //计算追保
            updateMarginCall(hkdPort)
            updateMarginCall(usdPort)
            updateMarginCall(cnyPort)

            // In the CNY case the cash term comes only from the HKD portfolio.
            totalFund = hkdMktVal + usdMktVal + ipoHold + totalCash
        } else {
            // Cash accounts add the target currency's fund to the other currency's converted fund.
            // For CNY, both the USD and HKD funds are converted and the CNY portfolio's own fund
            // is left out.
            val fund: Double
            val convertedFund: Double
            when (currency) {
                TradeCurrency.USD -> {
                    hkdMktVal /= NumberFormatter.parseGroupedDouble(fxRate.usdhkd)
                    //资金账户（金额）：将HKD现金转换成USD
                    fund = usdPort.fund
                    convertedFund = hkdPort.fund / NumberFormatter.parseGroupedDouble(fxRate.usdhkd)
                }
                TradeCurrency.HKD -> {
                    usdMktVal *= NumberFormatter.parseGroupedDouble(fxRate.usdhkd)
                    //资金账户（金额）
                    fund = hkdPort.fund
                    convertedFund = usdPort.fund * NumberFormatter.parseGroupedDouble(fxRate.usdhkd)
                }
                else -> {
                    hkdMktVal *= NumberFormatter.parseGroupedDouble(fxRate.hkdcny)
                    usdMktVal *= NumberFormatter.parseGroupedDouble(fxRate.usdcny)
                    fund = usdPort.fund * NumberFormatter.parseGroupedDouble(fxRate.usdcny)
                    convertedFund = hkdPort.fund * NumberFormatter.parseGroupedDouble(fxRate.hkdcny)
                }
            }

            totalFund = fund + convertedFund
        }
        return doubleArrayOf(hkdMktVal + usdMktVal, totalFund)
    }


    /**
     * Margin accounts with loanOnly get the larger of availLoan and availPp. Otherwise the result
     * is the largest of amt minus cashOnHold, availLoan and availPp, which is what cash accounts
     * always get. For example, amt 500, cashOnHold 100, availLoan 300 and availPp 200 give 400.
     */
    override fun getMarketValue(port: Portfolio, loanOnly: Boolean): Double {
        return if (getTradeAccount().isMarginAcc()) {
            if (loanOnly) {
                port.availLoan.coerceAtLeast(port.availPp)
            } else {
                (port.amt - port.cashOnHold).coerceAtLeast(port.availLoan.coerceAtLeast(port.availPp))
            }
        } else {
            (port.amt - port.cashOnHold).coerceAtLeast(port.availLoan.coerceAtLeast(port.availPp))
        }
    }

    /**
     * Unlike getMarketValue, this ignores the account type: loanOnly picks the larger of availLoan
     * and availPp, and otherwise the result is amt minus cashOnHold.
     */
    override fun getCashBalance(port: Portfolio, loanOnly: Boolean): Double {
        return if (loanOnly) {
            //有 借贷
            port.availLoan.coerceAtLeast(port.availPp)
        } else {
            //无 借贷
            port.amt - port.cashOnHold
        }
    }

    /**
     * Only HKD portfolios on margin accounts include ipoHold, counted as 0 when it is null.
     */
    override fun getBuyingPower(port: Portfolio): Double {
        return if (getTradeAccount().isMarginAcc() && port.currency == TradeCurrency.HKD) {
            port.amt + port.mktVal + (if (port.ipoHold != null) port.ipoHold!! else 0.0)
        } else {
            port.amt + port.mktVal
        }
    }

    override fun getTotalFund(port: Portfolio): Double {
        return port.amt - port.cashOnHold
    }

    override fun refreshPortfolio(port: Portfolio) {
        // The percent is valid for margin accounts only when totalFund is positive, and for cash
        // accounts when amt is zero or more.
        port.todayChangePercentValid = if (getTradeAccount().isMarginAcc()) (port.totalFund > 0) else (port.amt >= 0)
    }

    /**
     * Starts from the larger of availLoan and availPp. When loanOnly is false, the result is
     * capped by amt minus cashOnHold for the balance's own currency, with a null amt taken as 0.
     * For example, availLoan 300, availPp 200, amt 250 and cashOnHold 100 give 150.
     */
    override fun getClientBalanceValue(balance: AyersClientBalance, loanOnly: Boolean): Double {
        //借贷
        var valueWithMargin = balance.availLoan.coerceAtLeast(balance.availPp)
        //无借贷
        if (!loanOnly) {
            val amt = balance.amt ?: 0.0
            // balance.ccy must be non-null or the !! throws; a missing Bal entry passes null, with
            // 0.0 as the default.
            val availablePp = amt - TradeUtils.toDoubleOrDefault(balance.getBal(balance.ccy!!)?.cashOnHold, 0.0)
            valueWithMargin = min(availablePp, valueWithMargin)
        }
        return valueWithMargin
    }
}
