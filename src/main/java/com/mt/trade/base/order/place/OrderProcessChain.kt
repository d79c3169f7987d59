package com.mt.trade.base.order.place

/**
 * Desc:
 *订单处理链
 */
open class OrderProcessChain(val orderModel: BaseOrderModel) {

    private val processors = mutableListOf<OrderProcessor>()

    fun addProcessor(processor: OrderProcessor) {
        this.processors.add(processor)
    }

    /**
     * Only resets each processor. The processor list itself is kept.
     */
    fun clear2() {
        for (processor in processors) {
            processor.clear()
        }
    }

    suspend fun process(): OrderResult {
        var result: OrderResult? = null
        for (processor in processors) {
            result = processor.process(this)
            // the chain stops at the first result that is not successful and returns it
            if (result.code != OrderErrorCode.CODE_SUCC.code) {
                return result
            }
        }
        // With no processors the loop never runs, so an empty chain reports success.
        return result ?: OrderResult(OrderErrorCode.CODE_SUCC)
    }
}
