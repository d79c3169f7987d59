/*
 * On a successful result with non-null data, posts placeSuccessEvent at once and queues
 * PostPlaceOrderRunnable on OrderManager.handler to post the data 2000 ms later; null or failed
 * results post nothing.
 */
package com.mt.trade.base.service.order

import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import rx.functions.Action1

internal object PlaceOrderSuccessAction : Action1<TradeResult<AyersPlaceOrder>> {
    override fun call(result: TradeResult<AyersPlaceOrder>?) {
        result?.apply {
            if (true == isSuccess()) {
                data?.let {
                    OrderManager.placeSuccessEvent.postValue(true)
                    OrderManager.handler.postDelayed(PostPlaceOrderRunnable(this), 2000)
                }
            }
        }
    }

}
