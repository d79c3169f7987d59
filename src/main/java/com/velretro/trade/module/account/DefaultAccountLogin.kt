/*
 * Implements AccountLogin by looking up the component for the account type and passing the stored
 * account number, the password and the verification code to its repository's login.
 */
package com.velretro.trade.module.account

import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import rx.Observable

class DefaultAccountLogin : AccountLogin {

    override fun login(accountType: TradeAccountType, pwd: String, verifyCode: String?): Observable<out TradeResult<out TradeAccount>> {
        val repository = TradeAccountManager.getComponent(accountType).getRepository()

        val account = TradeAccountManager.getAccountNumberOf(accountType)
        // A missing account number becomes an empty string instead of failing here.
        return repository.login(account ?: "", pwd, verifyCode)
    }
}
