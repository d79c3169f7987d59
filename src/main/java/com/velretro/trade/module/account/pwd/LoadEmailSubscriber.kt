/*
 * Adapts a TradeSubscriber to a CallbackHolder. Each emitted item is cast to TradeResult<String>
 * and handed to onSuccess. A TradeResultException first goes through the base publishException,
 * then to onError, if one is set.
 */
package com.velretro.trade.module.account.pwd

import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class LoadEmailSubscriber(private val holder: CallbackHolder<TradeResult<String>>) : TradeSubscriber<Any?>() {

    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(t: Any?) {
        holder.onSuccess?.invoke(t as TradeResult<String>)
    }
}
