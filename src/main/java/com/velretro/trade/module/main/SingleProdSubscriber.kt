/*
 * Adapts a TradeSubscriber to a CallbackHolder: errors reach onError after the base handling, and
 * each emitted item goes to onSuccess as a Stock.
 */
package com.velretro.trade.module.main

import com.lorneza.data.Stock
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class SingleProdSubscriber(private val callback: CallbackHolder<Stock>) : TradeSubscriber<Any?>() {
    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)

        callback.onError?.invoke(exp)
    }

    override fun onNext(t: Any?) {
        // A null item or any item that is not a Stock makes this cast throw.
        callback.onSuccess?.invoke(t as Stock)
    }
}
