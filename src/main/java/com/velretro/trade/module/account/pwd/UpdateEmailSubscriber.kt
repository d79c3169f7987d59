/*
 * Connects the password-based update request to a CallbackHolder. Each item is cast to
 * TradeResult<Any?> and passed to onSuccess. A TradeResultException goes through the base handling
 * first, then to onError, if one is set.
 */
package com.velretro.trade.module.account.pwd

import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class UpdateEmailSubscriber(private val holder: CallbackHolder<TradeResult<Any?>>) : TradeSubscriber<Any?>() {

    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(t: Any?) {
        holder.onSuccess?.invoke(t as TradeResult<Any?>)
    }
}
