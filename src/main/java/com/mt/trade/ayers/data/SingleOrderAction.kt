/*
 * Passes the order in a successful AyersResult to EntityMapper.convertRspOrder, discarding the
 * converted value.
 */
package com.mt.trade.ayers.data

import com.mt.trade.ayers.data.entity.EntityMapper
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersResult
import rx.functions.Action1

object SingleOrderAction : Action1<AyersResult<AyersOrder>> {
    override fun call(result: AyersResult<AyersOrder>) {
        // Unsuccessful results and null data are ignored.
        if (result.isSuccess()) {
            result.data?.let {
                EntityMapper.convertRspOrder(it)
            }
        }
    }
}
