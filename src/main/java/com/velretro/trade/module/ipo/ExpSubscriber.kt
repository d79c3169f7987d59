/*
 * Adapts a TradeSubscriber to a CallbackHolder: errors go to onError after the base handling, and
 * each emitted value is cast to T and passed to onSuccess.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

internal class ExpSubscriber<T>(
    private val callback: CallbackHolder<T>
) : TradeSubscriber<Any?>() {

    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        callback.onError?.invoke(exp)
    }

    override fun onNext(arg: Any?) {
        @Suppress("UNCHECKED_CAST")
        callback.onSuccess?.invoke(arg as T)
    }
}
