/*
 * Base for trade accounts, with the serializable fields marked @Expose for Gson. tradeToken has no
 * @Expose, so it is left out whenever Gson is set to use only exposed fields. Login state depends
 * on tradeToken alone. Subclasses supply accType and may override the name and margin checks.
 */
package com.mt.trade.base.data.entity

import android.text.TextUtils
import com.google.gson.annotations.Expose

/**
 * Desc 交易账户基类
 */
abstract class TradeAccount {
    @Expose
    open var token: String? = null

    @Expose
    var account: String? = null

    @Expose
    var hasDeposit: Boolean = false

    @Expose
    var activeStatus: ActiveStatus? = null

    @Expose
    var isFirstLogin: Boolean = false

    @Expose
    var isLocalFirstLogin: Boolean = true

    @Expose
    var biologyOpenStatus: Int? = null

    @Expose
    var clientAccType: String? = null

    var tradeToken: String? = null

    open val accName: String
        get() {
            return account ?: ""
        }

    // 前两位 + ***** + 末位
    val encryptAccount: String
        get() {
            // Keeps the first two and the last character; for example, "12345678" gives
            // "12*****8".
            return if (account.isNullOrEmpty()) "" else "${account!!.substring(0, 2)}*****${account!!.last()}"
        }

    /**
     * Looks only at tradeToken, not at token.
     */
    open fun isLogin(): Boolean {
        return !TextUtils.isEmpty(tradeToken)
    }

    /**
     * With the default accName the account appears twice, e.g. "A1(A1)".
     */
    open val fullAccName: String
        get() {
            return "${accName}(${account ?: ""})"
        }

    abstract val accType: String
    /**
     * Subclasses override this; the companion constants name the margin and cash account types.
     */
    open fun isMarginAcc(): Boolean = false

    companion object {
        const val MARGIN_ACC: String = "margin"
        const val CASH_ACC: String = "cash"
    }
}
