/*
 * Side-effect action that passes each order in a TradeResult's order list to
 * EntityMapper.convertRspOrder.
 */
package com.mt.trade.ayers.data

import com.mt.trade.ayers.data.entity.EntityMapper
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrderList
import rx.functions.Action1

object OrderListAction : Action1<TradeResult<AyersOrderList>> {

    override fun call(result: TradeResult<AyersOrderList>?) {
        // Any null along the chain, or a null entry, is skipped; converted values are discarded.
        result?.data?.order?.forEach {
            it?.let { order -> EntityMapper.convertRspOrder(order) }
        }
    }

}
