/*
 * Function object that, when invoked, assigns the captured non-null String to the card's
 * bankNation unchanged.
 */
package com.velretro.trade.module.cashout

import com.mt.trade.base.data.entity.BankCardInfo

internal class BankNationSetter(private val text: String) :
    (BankCardInfo) -> Unit {

    override fun invoke(bankCardInfo: BankCardInfo) {
        bankCardInfo.bankNation = text
    }
}
