/*
 * Bridges a TradeSubscriber to a CallbackHolder: each emitted item is cast to TradeResult<String>
 * for onSuccess, and a TradeResultException reaches onError after the superclass handler runs.
 */
package com.velretro.trade.module.account.pwd

import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.entity.TradeResult

class AuthCodeSubscriber(private val holder: CallbackHolder<TradeResult<String>>) : TradeSubscriber<Any>() {
    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)

    }

    override fun onNext(t: Any) {
        holder.onSuccess?.invoke(t as TradeResult<String>)
    }

}
