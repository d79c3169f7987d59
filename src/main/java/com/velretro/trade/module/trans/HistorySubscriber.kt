/*
 * Passes the outcome of the history request to a CallbackHolder for FundTransHistoryVM: each list
 * result goes to onSuccess, and a trade error reaches onError only after the base publishException
 * has run; callbacks left unset are skipped.
 */
package com.velretro.trade.module.trans

import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.TransRecord
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber

class HistorySubscriber(private val holder: CallbackHolder<IBResult<List<TransRecord>>>) :
        TradeSubscriber<IBResult<List<TransRecord>>>() {
    override fun publishException(exp: TradeResultException) {
        super.publishException(exp)
        holder.onError?.invoke(exp)
    }

    override fun onNext(t: IBResult<List<TransRecord>>) {
        holder.onSuccess?.invoke(t)
    }
}
