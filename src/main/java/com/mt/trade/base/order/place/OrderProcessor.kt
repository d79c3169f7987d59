/*
 * Single step in OrderProcessChain; a non-success result stops the chain.
 */
package com.mt.trade.base.order.place

/**
 * Desc:
 *订单处理器，处理一次后的结果传递至下一个处理器
 */
interface OrderProcessor {


    suspend fun process(chain: OrderProcessChain): OrderResult

    fun clear()

}
