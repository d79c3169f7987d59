/*
 * Bridges a TradeSubscriber to a CallbackHolder for the send-code request. Each emitted item is
 * cast to AyersResult<Any?> and passed to onSuccess. A TradeResultException goes through the base
 * handling, then to onError, if one is set.
 */
package com.velretro.trade.module.account.pwd

import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class SendCodeSubscriber(private val holder: CallbackHolder<AyersResult<Any?>>) : TradeSubscriber<Any?>() {

    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(t: Any?) {
        holder.onSuccess?.invoke(t as AyersResult<Any?>)
    }
}
