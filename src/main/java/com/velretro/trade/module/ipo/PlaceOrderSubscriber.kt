/*
 * Wraps the place-order call in submitOrder, sending the server result to onSuccess and a
 * TradeResultException to onError after base processing.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class PlaceOrderSubscriber<T>(private val holder: CallbackHolder<T>) : TradeSubscriber<T>() {
    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(o: T) {
        holder.onSuccess?.invoke(o)
    }
}
