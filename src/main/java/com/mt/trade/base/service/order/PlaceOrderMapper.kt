/*
 * For a cancel that succeeds without data, fills in a new AyersPlaceOrder carrying the known order
 * number, so PlaceOrderSuccessAction, which skips null data, still fires. The result is changed in
 * place and returned.
 */
package com.mt.trade.base.service.order

import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import rx.functions.Func1

internal class PlaceOrderMapper(private val orderNo: String) :
    Func1<TradeResult<AyersPlaceOrder>, TradeResult<AyersPlaceOrder>> {

    override fun call(result: TradeResult<AyersPlaceOrder>): TradeResult<AyersPlaceOrder> {
        return fillMissingOrderNo(result)
    }

    fun fillMissingOrderNo(result: TradeResult<AyersPlaceOrder>): TradeResult<AyersPlaceOrder> {
        if (result.isSuccess() && result.data == null) {
            result.data = AyersPlaceOrder().apply {
                orNo = orderNo
            }
        }
        return result
    }
}
