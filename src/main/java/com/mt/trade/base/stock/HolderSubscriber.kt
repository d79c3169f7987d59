/*
 * Forwards each value to the holder's onSuccess and each error to onError, skipping unset
 * callbacks.
 */
package com.mt.trade.base.stock

class HolderSubscriber<T>(private val holder: CallbackHolder<T>) : TradeSubscriber<T>() {
    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(o: T) {
        holder.onSuccess?.invoke(o)
    }
}
