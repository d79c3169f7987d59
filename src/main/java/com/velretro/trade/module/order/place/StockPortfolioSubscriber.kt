/*
 * Relays a TradeSubscriber's stream into a CallbackHolder: each value reaches onSuccess, and each
 * TradeResultException reaches onError after the base class has handled it; a callback left unset
 * is skipped.
 */
package com.velretro.trade.module.order.place

import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class StockPortfolioSubscriber<T>(private val holder: CallbackHolder<T>) : TradeSubscriber<T>() {

    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(t: T) {
        holder.onSuccess?.invoke(t)
    }
}
