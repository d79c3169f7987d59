/*
 * Function object that, when invoked, writes the captured text as a String into the card's
 * transBankCode.
 */
package com.velretro.trade.module.cashout

import com.mt.trade.base.data.entity.BankCardInfo

internal class TransBankCodeSetter(private val text: CharSequence?) :
    (BankCardInfo) -> Unit {

    override fun invoke(bankCardInfo: BankCardInfo) {
        bankCardInfo.transBankCode = text.toString()
    }
}
