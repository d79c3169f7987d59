/*
 * Adapts a trade-result stream to a CallbackHolder: each emitted result goes to its success
 * callback, and each trade exception goes to its error callback after the base class has handled
 * it.
 */
package com.velretro.trade.module.account.pwd

import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

/**
 * Forwards results and errors to the callbacks registered on the holder.
 */
class CloseFingerprintSubscriber(val holder: CallbackHolder<TradeResult<Any>>) : TradeSubscriber<TradeResult<Any>>() {
    override fun publishException(exp: TradeResultException) {
        // The base handling runs first; if no error callback was registered, the ?.invoke call
        // does nothing.
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(t: TradeResult<Any>) {
        holder.onSuccess?.invoke(t)
    }
}
