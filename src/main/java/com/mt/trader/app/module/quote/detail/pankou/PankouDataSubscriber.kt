/*
 * Adapts a TradeSubscriber to a CallbackHolder: each emitted item goes to holder.onSuccess, and
 * each TradeResultException goes to holder.onError after the base handling; a null callback simply
 * drops it.
 */
package com.mt.trader.app.module.quote.detail.pankou

import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class PankouDataSubscriber<T>(private val holder: CallbackHolder<T>) : TradeSubscriber<T>() {
    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.run {
            this.invoke(exp)
        }
    }

    override fun onNext(t: T) {
        holder.onSuccess?.run {
            this.invoke(t)
        }
    }
}
