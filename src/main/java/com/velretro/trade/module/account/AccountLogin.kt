/*
 * Contract for signing into a trade account of a given type, which emits the login result through
 * an Observable.
 */
package com.velretro.trade.module.account

import com.mt.trade.base.data.entity.TradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradeResult
import rx.Observable

interface AccountLogin {

    fun login(type: TradeAccountType, pwd: String, verifyCode: String?): Observable<out TradeResult<out TradeAccount>>
}
