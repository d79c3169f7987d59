/*
 * Account entity that adds a token to TradeAccount and always reports the same account name and a
 * cash account type.
 */
package com.mt.trade.ib.data.entity

import com.mt.trade.base.data.entity.TradeAccount

data class IBAccount constructor(
        override var token: String? = null
) : TradeAccount() {

    /**
     * Overwrites this instance's fields in place, unlike the data class's generated copy, which
     * returns a new object.
     */
    fun copy(o: IBAccount) {
        this.account = o.account
        this.token = o.token
        this.clientAccType = o.clientAccType
    }

    override fun isMarginAcc(): Boolean {
        return accType == "margin"
    }

    override val accName: String
        get() = "环球期货账户"
    override val accType: String
        get() = "cash"

}
