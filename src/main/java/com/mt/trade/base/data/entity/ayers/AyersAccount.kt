/*
 * Account record for one trade account, built on TradeAccount. Gson reads and writes the @Expose
 * fields when it is set to need that annotation, and type is left out in that case. accType and
 * accName derive from type and the login state.
 */
package com.mt.trade.base.data.entity.ayers

import com.google.gson.annotations.Expose
import com.mt.trade.base.data.entity.TradeAccount

data class AyersAccount(
        @Expose var accountName: String? = null,
        @Expose var alertChangePwd: Boolean? = null,
        @Expose var enableInternetTrading: String? = null,
        @Expose var enableIvrTrading: String? = null,
        @Expose var enableMangoTrading: String? = null,
        @Expose var enableMobileTrading: String? = null,
        @Expose var forceChangePwd: Boolean? = null,
        @Expose var gtsxAcc: String? = null,
        @Expose var lastLoginTime: String? = null,
        @Expose var pwdExpiryDate: String? = null,
        @Expose var randomCode: String? = null,
        @Expose var restrictActivationSetup: Boolean? = null,
        @Expose var rtquotes: String? = null,
        @Expose var rtquotesPwd: String? = null,
        @Expose var rtquotesUser: String? = null,
        @Expose var secondPwdHints: String? = null,
        @Expose var swtokenActivate: String? = null,
        @Expose var swtokenActivateExpiryDate: String? = null,
        @Expose var swtokenActivationDate: String? = null,
        @Expose var twoFactorMode: String? = null,

        var type: String? = null

) : TradeAccount() {

    /**
     * Overwrites only these six fields from o in place and leaves the rest unchanged, unlike the
     * data-class copy(...), which returns a new instance.
     */
    fun copy(o: AyersAccount) {
        this.account = o.account;
        this.accountName = o.accountName;
        this.token = o.token;
        this.tradeToken = o.tradeToken;
        this.clientAccType = o.clientAccType;
        this.type = o.type;
    }

    override val accName: String
        get() {
            // When isLogin() is false, the generic name is shown whatever type holds.
            if(!isLogin()) return "标准账户"

            // A null type falls back to "cash" and gives the cash name; "margin" or any other
            // value gives the margin name.
            return if("cash" == accType) "标准现金账户" else "标准保证金账户"
        }

    //cash/margin
    override val accType: String get() = type ?: "cash"

    /**
     * Only an exact "margin" counts, so a null type gives false.
     */
    override fun isMarginAcc(): Boolean = accType == "margin"
}
