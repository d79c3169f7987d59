/*
 * On a successful order-list result, posts the list size (0 when data is null) to stkCount when
 * secType is exactly "STK", and to futCount for any other string.
 */
package com.mt.trade.base.service.order

import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import rx.functions.Action1

internal class OrderCountAction(private val secType: String) :
    Action1<TradeResult<List<AyersOrder>>> {
    override fun call(t: TradeResult<List<AyersOrder>>) {
        if (t.isSuccess()) {
            if (secType == SecType.STK.name) {
                OrderManager.stkCount.postValue(t.data?.size ?: 0)
            } else {
                OrderManager.futCount.postValue(t.data?.size ?: 0)
            }
        }
    }
}
