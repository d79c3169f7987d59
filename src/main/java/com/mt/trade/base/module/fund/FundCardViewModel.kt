/*
 * Works out fund-card figures for a portfolio: available and total funds, and today's change as a
 * percent of available funds. Non-margin accounts add in-transit funds, converted with the
 * repository's exchange rates, while margin accounts use the portfolio's own figures. The
 * in-transit amount and balance visibility are held in LiveData that callers read and set.
 */
package com.mt.trade.base.module.fund

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.TradeUtils

class FundCardViewModel : LifecycleViewModel() {

    private val fundsInTransit = MutableLiveData<Double>()

    private val balanceVisible = MutableLiveData<Boolean>()

    fun getTodayChangePercent(portfolio: Portfolio): Double {
        val availableFund = getAvailableFund(portfolio)
        // A zero available fund gives 0 instead of dividing; for example, a change of 50 over 1000
        // gives 5.0.
        return if (availableFund == 0.0) {
            0.0
        } else {
            portfolio.todayChangeValue / availableFund * 100
        }
    }

    /**
     * Divides the stored in-transit value by the USD/HKD or CNY/HKD rate, so 7800 at a rate of 7.8
     * gives 1000 for USD; other currencies return it unchanged.
     */
    fun getFundsInTransitInCcy(ccy: TradeCurrency): Double {
        var fundsInTransitCNY = this.fundsInTransit.value ?: 0.0
        val exchangeBean = TradeAccountManager.getRepositoryOrInit().getRepository().getCCyExChange()
        val usdhkd = TradeUtils.toDouble(exchangeBean.usdhkd)
        val cnyhkd = TradeUtils.toDouble(exchangeBean.cnyhkd)

        return when (ccy) {
            TradeCurrency.USD -> {
                fundsInTransitCNY / usdhkd
            }
            TradeCurrency.CNY -> {
                fundsInTransitCNY / cnyhkd
            }
            else  ->{
                fundsInTransitCNY
            }
        }

    }

    fun getBalanceVisible(): MutableLiveData<Boolean> {
        return this.balanceVisible
    }

    /**
     * 设置余额是否可见
     */
    fun setBalanceVisible(boolean: Boolean) {
        this.balanceVisible.value = boolean
    }

    fun getFundsInTransit(): MutableLiveData<Double> {
        return this.fundsInTransit
    }

    fun getAvailableFund(portfolio: Portfolio): Double {
        return if (getTradeAccount().isMarginAcc()) {
            portfolio.fund
        } else {
            // Cash accounts add in-transit funds here only for HKD portfolios.
            if (portfolio.currency == TradeCurrency.HKD) {
                portfolio.fund + getFundsInTransitInCcy(TradeCurrency.HKD)
            } else portfolio.fund
        }
    }

    fun getTotalAvailableFund(portfolio: Portfolio): Double {
        return if (getTradeAccount().isMarginAcc()) {
            portfolio.totalFund
        } else {
            portfolio.totalFund + getFundsInTransitInCcy(portfolio.currency)
        }
    }
}
