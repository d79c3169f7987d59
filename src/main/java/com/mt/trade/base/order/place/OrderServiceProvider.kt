/*
 * Contract for building an OrderService from a market and a TradeMainStatus.
 */
package com.mt.trade.base.order.place

interface OrderServiceProvider {

    fun createService(market: String, status: TradeMainStatus): OrderService

    companion object Holder

}
