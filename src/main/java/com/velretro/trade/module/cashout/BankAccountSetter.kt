/*
 * Function object that, when invoked, writes the captured text as a String through updateBankAcc
 * on the card.
 */
package com.velretro.trade.module.cashout

import com.mt.trade.base.data.entity.BankCardInfo

internal class BankAccountSetter(private val text: CharSequence?) :
    (BankCardInfo) -> Unit {

    override fun invoke(bankCardInfo: BankCardInfo) {
        bankCardInfo.updateBankAcc(text.toString())
    }
}
