/*
 * Adapts a TradeSubscriber to a CallbackHolder. Each emitted value goes to onSuccess, and each
 * trade failure goes to onError after the base handling. A callback left null is skipped.
 */
package com.mt.trader.app.module.quote.detail

import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class IpoDetailSubscriber(
    private val callbacks: CallbackHolder<Any?>
) : TradeSubscriber<Any?>() {

    override fun onNext(model: Any?) {
        callbacks.onSuccess?.invoke(model)
    }

    override fun publishException(exp: TradeResultException) {
        // Base failure handling runs before the holder's onError.
        super.publishException(exp)
        callbacks.onError?.invoke(exp)
    }
}
