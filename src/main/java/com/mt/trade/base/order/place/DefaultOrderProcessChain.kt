/*
 * Order chain whose only processor, added at construction, is OrderCanceller.
 */
package com.mt.trade.base.order.place

class DefaultOrderProcessChain(orderModel: BaseOrderModel): OrderProcessChain(orderModel) {

    init {
        addProcessor(OrderCanceller())
    }
}
