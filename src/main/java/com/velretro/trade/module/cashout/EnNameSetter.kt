/*
 * Function object that, when invoked, writes the captured text, trimmed of surrounding whitespace,
 * into the card's enName.
 */
package com.velretro.trade.module.cashout

import com.mt.trade.base.data.entity.BankCardInfo

internal class EnNameSetter(private val text: CharSequence?) :
    (BankCardInfo) -> Unit {

    override fun invoke(bankCardInfo: BankCardInfo) {
        bankCardInfo.enName = text.toString().trim()
    }
}
