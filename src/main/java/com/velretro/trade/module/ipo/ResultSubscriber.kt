/*
 * Subscriber that forwards results to a CallbackHolder. onNext calls onSuccess, and a
 * TradeResultException calls onError.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class ResultSubscriber<T>(private val holder: CallbackHolder<T>) : TradeSubscriber<T>() {

    override fun publishException(e: TradeResultException) {
        // The base handling runs before the error callback.
        super.publishException(e)
        // If no callback is set, the call is skipped.
        holder.onError?.invoke(e)
    }

    override fun onNext(o: T) {
        holder.onSuccess?.invoke(o)
    }
}
