/*
 * Supplies trade-check rules: HKD and USD are the trade currencies, and a deposit is always
 * required. Customers holding a passport, or an ID card whose country matches CERT_HK in any case,
 * need a deposit. For a bank card, this applies only when the card has no deposit mark. NRB cards
 * without a SWIFT code or bank address lack fields, and null or other input gives NO_CHECKED.
 */
package com.mt.trade.ayers.validation

import com.mt.trade.base.check.CheckResult2
import com.mt.trade.base.check.TradeCheckService
import com.mt.trade.base.data.entity.BankCardInfo
import com.mt.trade.base.data.entity.CusInfo
import com.mt.trade.base.data.entity.TradeCurrency

object CurrencyRules : TradeCheckService {
    override fun getTradeCurrencies(): List<TradeCurrency> = SUPPORTED_CURRENCIES

    override fun getMissingFields(cardInfo: BankCardInfo): List<String> = cardInfo.getAccountTypes()

    override fun isDepositRequired(): Boolean = true

    /**
     * Order matters: the deposit verdict comes before missing fields. So a passport holder's
     * unmarked NRB card with no SWIFT code returns NEED_DEPOSIT.
     */
    override fun checkBankCard(info: BankCardInfo?, customerInfo: CusInfo?): CheckResult2 = when {
        info == null -> CheckResult2.NO_CHECKED
        isPassportOrHkId(customerInfo) && hasNoDepositMark(info) -> CheckResult2.NEED_DEPOSIT
        isMissingBankInfo(info) -> CheckResult2.LACK_FIELD
        else -> CheckResult2.NO_CHECKED
    }

    override fun checkCustomer(info: CusInfo?): CheckResult2 = when {
        info == null -> CheckResult2.NO_CHECKED
        isPassportOrHkId(info) -> CheckResult2.NEED_DEPOSIT
        else -> CheckResult2.NO_CHECKED
    }

    private fun isPassportOrHkId(info: CusInfo?): Boolean =
        info?.certType == CusInfo.PASSPORT ||
                (info?.certType == CusInfo.IDCARD && CusInfo.CERT_HK.equals(info.certCountry, true))

    /**
     * A null mark, or a mark equal to 0, counts as no deposit.
     */
    private fun hasNoDepositMark(info: BankCardInfo): Boolean =
        info.depositMark == null || (info.depositMark?.toInt() == 0)

    private fun isMissingBankInfo(info: BankCardInfo): Boolean = when {
        info.bankType != BankCardInfo.NRB_BANK_TYPE -> false
        info.swiftCode.isNullOrEmpty() -> true
        info.bankAddress.isNullOrEmpty() -> true
        else -> false
    }

    private val SUPPORTED_CURRENCIES = listOf(TradeCurrency.HKD, TradeCurrency.USD)
}
