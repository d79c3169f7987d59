/*
 * Posts result.data to placeOrderEvent, reading it when run, so it sees the data as it is then.
 */
package com.mt.trade.base.service.order

import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder

internal class PostPlaceOrderRunnable(private val result: TradeResult<AyersPlaceOrder>) : Runnable {
    override fun run() {
        OrderManager.placeOrderEvent.postValue(result.data)
    }
}
