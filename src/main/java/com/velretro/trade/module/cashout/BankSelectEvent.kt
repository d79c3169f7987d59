package com.velretro.trade.module.cashout

/**
 * A bank picked on the bank list; AddCardFragment fills the bank name, code and logo from it.
 */
class BankSelectEvent(
    var bankName: String? = null,
    var bankCode: String? = null,
    var bankLogo: String? = null
)
