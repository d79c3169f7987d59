package com.mt.trade.base.check

import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.TradeCurrency

/**
 * Broker-specific rules for cash out: supported currencies and the checks on bank cards and
 * customers.
 */
interface TradeCheckService {
    fun getTradeCurrencies(): List<TradeCurrency>

    fun getMissingFields(cardInfo: BankCardInfo): List<String>

    /**
     * Brokers that need a deposit record before the first cash out override this.
     */
    fun isDepositRequired(): Boolean = false

    fun checkBankCard(info: BankCardInfo?, cusInfo: CusInfo?): CheckResult2

    fun checkCustomer(cusInfo: CusInfo?): CheckResult2
}
