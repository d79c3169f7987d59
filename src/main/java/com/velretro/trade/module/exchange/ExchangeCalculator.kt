/*
 * Models one HKD/USD exchange form: balances, rates and the entered amount go into recalculate,
 * which derives the available amount, the other-side amount and both balances after the exchange.
 * The setters, swapCurrencies and calcMaxFromAmount call recalculate, and validate then checks the
 * derived toAmount against caps and availableAmount. Non-AYERS accounts get 95% of the HKD
 * balance, a deduction on USD conversions and per-order caps.
 */
package com.velretro.trade.module.exchange

import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager

class ExchangeCalculator(fromEx: CashoutCurrency,toEx: CashoutCurrency) {
    public var buyRate: Double = 0.0
        private set  // buy rate
    public var sellRate: Double = 0.0
        private set // sell rate
    public var availableAmount: Double = 0.0
        private set
    private var hkdBalance: Double = 0.0
    private var usdBalance: Double = 0.0
    public var fromAmount: Double = 0.0
        private set
    public var toAmount: Double = 0.0
        private set
    public var hkdAfter: Double = 0.0
        private set
    public var usdAfter: Double = 0.0
        private set
    public var ratesValid: Boolean = false
        private set
    public var fee:Double = 0.0
    public var extraFee:Double = 0.0

    public var fromCurrency: CashoutCurrency
        private set
    public var toCurrency: CashoutCurrency
        private set

    public var enabled:Boolean = true
        private set

    init {
        this.fromCurrency = fromEx
        this.toCurrency = toEx
    }

    /**
     * Returns right after setting availableAmount while buyRate is 0, and copies the balances
     * unchanged into the after-values when the source balance is 0. The after-balances change only
     * when toAmount is positive; otherwise they keep earlier values.
     */
    private fun recalculate(){
        if (fromCurrency == CashoutCurrency.HKD) {
            availableAmount = hkdBalance
            if (TradeAccountManager.getCurrentAccountType() != TradeAccountType.AYERS){
                availableAmount *= 0.95
            }
        } else {
            availableAmount = usdBalance
        }

        if (availableAmount <= 0.0) {
            availableAmount = 0.0
        }

        if (buyRate == 0.0) {
            return
        }

        if ((fromCurrency == CashoutCurrency.HKD && hkdBalance == 0.0) ||
            (fromCurrency == CashoutCurrency.USD && usdBalance == 0.0)) {
            hkdAfter = hkdBalance
            usdAfter = usdBalance
            return
        }

        // Example: buyRate 7.8 and fromAmount 780 give 100; non-AYERS deducts max(2, 0.02) = 2,
        // leaving 98, so usdAfter drops by 98 and hkdAfter rises by 780, both truncated to whole
        // units.
        if (fromCurrency == CashoutCurrency.USD) {
            toAmount = fromAmount / buyRate
            if (TradeAccountManager.getCurrentAccountType() != TradeAccountType.AYERS){
                val amountSub = Math.max(2.0,0.0002 * toAmount);
                toAmount -= amountSub
            }
            if (toAmount > 0) {
                usdAfter = usdBalance - toAmount.toLong().toDouble()
                hkdAfter = hkdBalance + fromAmount.toLong().toDouble()
            }
        } else {
            // From HKD, fromAmount is added to the USD side and toAmount taken from HKD: sellRate
            // 7.8 and fromAmount 100 give 780, so hkdAfter falls by 780 and usdAfter rises by 100.
            toAmount = fromAmount * sellRate
            if (toAmount > 0) {
                hkdAfter = hkdBalance - toAmount.toLong().toDouble()
                usdAfter = usdBalance + fromAmount.toLong().toDouble()
            }
        }
    }

    /**
     * The first failing check returns code -2 with a message; the caps apply only to non-AYERS
     * accounts, and toAmount may never exceed availableAmount.
     */
    fun validate():TradeResult<String>{

        val result = TradeResult<String>()

        if (TradeAccountManager.getCurrentAccountType() != TradeAccountType.AYERS && fromCurrency == CashoutCurrency.HKD && toAmount > 50000000) {//港元兑换 单笔5000万
            result.code = -2
            result.message = "单笔最大可兑换5000万港元，请重新输入"
            return result
        }
        // Negative only when the non-AYERS deduction of at least 2 exceeds fromAmount / buyRate.
        if (fromCurrency == CashoutCurrency.USD && toAmount < 0) {
            result.code = -2
            result.message = "请至少兑换2美元"
            return result
        }

        if (TradeAccountManager.getCurrentAccountType() != TradeAccountType.AYERS && fromCurrency == CashoutCurrency.USD && toAmount > 7000000) {//美元兑换  单笔700万
            result.code = -2
            result.message = "单笔最大可兑换700万美元，请重新输入"
            return result
        }

        if (toAmount > availableAmount) {
            result.code = -2
            result.message = "预计兑出不能大于可兑金额，请修改拟兑入金额"
            return result
        }
        result.code = 0
        return result
    }


    /**
     * Non-AYERS HKD gives 1/sellRate, e.g. 7.8 gives about 0.128; a non-positive sellRate is
     * returned as is.
     */
    val exchangeRate: Double
        get() {
            if (TradeAccountManager.getCurrentAccountType() == TradeAccountType.AYERS) {
                return if (fromCurrency == CashoutCurrency.USD) buyRate else sellRate
            }
            return if (fromCurrency == CashoutCurrency.USD) {
                buyRate
            } else {
                if (sellRate > 0) 1.0 / sellRate else sellRate
            }
        }
    val inverseRate: Double
        get() = if (fromCurrency == CashoutCurrency.USD) {
            buyRate
        } else {
            if (sellRate > 0) 1.0 / sellRate else sellRate
        }

    /**
     * fromAmount is zeroed so no amount carries over into the new direction.
     */
    fun swapCurrencies() {
        val temp = fromCurrency
        fromCurrency = toCurrency
        toCurrency = temp
        fromAmount = 0.0
        recalculate()
    }

    fun setBalances(hkd: Double, usd: Double) {
        hkdBalance = hkd
        usdBalance = usd
        recalculate()
    }

    /**
     * ratesValid and enabled are true only when both rates are positive.
     */
    fun setRates(buy: Double, sell: Double, unused: Double) {
        buyRate = buy
        sellRate = sell
        ratesValid = buy > 0 && sell > 0
        enabled = buy > 0 && sell > 0
        recalculate()
    }

    /**
     * From USD, a new amount is stored and recalculated only when its whole part changes: 10.3
     * then 10.7 keeps 10.3.
     */
    fun setFromAmount(amount: Double) {
        if (fromCurrency == CashoutCurrency.HKD) {
            fromAmount = amount
            recalculate()
        } else {
            if(Math.floor(amount) != Math.floor(fromAmount)){
                fromAmount = amount
                recalculate()
            }
        }
    }

    /**
     * Sets fromAmount to the most availableAmount allows: from HKD, 7800 at sellRate 7.8 is 1000,
     * minus 2 for non-AYERS, so 998; from USD, availableAmount * buyRate. A non-positive result
     * returns 0 and leaves fromAmount unchanged.
     */
    fun calcMaxFromAmount(): Double {
        val amount: Double = if (fromCurrency == CashoutCurrency.HKD) {
            var amount = if (sellRate > 0) availableAmount / sellRate else 0.0
            if (TradeAccountManager.getCurrentAccountType() != TradeAccountType.AYERS){
                amount -= Math.max(2.0,0.0002 * amount)
            }
            amount
        } else {
            availableAmount * buyRate
        }
        if (amount <= 0.0) return 0.0
        fromAmount = amount
        recalculate()
        return fromAmount
    }
}
