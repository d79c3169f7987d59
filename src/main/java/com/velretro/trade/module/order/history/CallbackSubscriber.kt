/*
 * Adapts a CallbackHolder to a TradeSubscriber, passing each emitted value to its success callback
 * and each trade exception to its error callback.
 */
package com.velretro.trade.module.order.history

import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class CallbackSubscriber<T>(private val holder: CallbackHolder<T>) : TradeSubscriber<T>() {
    override fun onNext(t: T) {
        holder.onSuccess?.invoke(t)
    }

    override fun publishException(exp: TradeResultException) {
        // The base handling runs first, before the holder's error callback.
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

}
