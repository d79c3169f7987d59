/*
 * Passes the outcome of a transfer submission to a CallbackHolder: each result goes to onSuccess,
 * and each trade error goes to onError once the base publishException has run; callbacks left
 * unset are skipped.
 */
package com.velretro.trade.module.trans

import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class FundTransSubscriber(private val holder: CallbackHolder<IBResult<Any>>) :
        TradeSubscriber<IBResult<Any>>() {
    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(t: IBResult<Any>) {
        holder.onSuccess?.invoke(t)
    }
}
