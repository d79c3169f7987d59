/*
 * Answers trade checks with fixed results: the bank card and customer checks return NO_CHECKED for
 * any input, including null.
 */
package com.mt.trade.ib.bankcard

import com.mt.trade.base.check.CheckResult2
import com.mt.trade.base.check.TradeCheckService
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.TradeCurrency

object BankCardChecker : TradeCheckService {
    /**
     * The tradable currencies come from the fixed list below, HKD first and then USD.
     */
    override fun getTradeCurrencies(): List<TradeCurrency> = currencies

    /**
     * Reports the card's account types unchanged as the missing fields.
     */
    override fun getMissingFields(cardInfo: BankCardInfo): List<String> {
        return cardInfo.getAccountTypes()
    }

    override fun checkBankCard(info: BankCardInfo?, cusInfo: CusInfo?): CheckResult2 {
        return CheckResult2.NO_CHECKED
    }

    override fun checkCustomer(cusInfo: CusInfo?): CheckResult2 {
        return CheckResult2.NO_CHECKED
    }

    private val currencies: List<TradeCurrency> = listOf(TradeCurrency.HKD, TradeCurrency.USD)
}
