/*
 * Supplies IB order services: getDataSource returns one lazily built factory, which builds a
 * TradeOrderHandler for stock orders and a FutOrderModel otherwise, each bound to the given
 * TradeMainStatus.
 */
package com.mt.trade.ib.factory

import com.mt.trade.base.component.DomainModule
import com.mt.trade.base.order.place.FutOrderModel
import com.mt.trade.base.order.place.OrderService
import com.mt.trade.base.order.place.OrderServiceProvider
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.ib.order.TradeOrderHandler

class IbOrderFactoryProvider : DomainModule {

    class TypedOrderStrategyFactory : OrderServiceProvider {
        override fun createService(type: String, tradeMainStatus: TradeMainStatus): OrderService {
            // The match is exact and case-sensitive, so "STK" or an empty string falls to
            // FutOrderModel, and a new service is built on every call.
            return when (type) {
                "stk" -> TradeOrderHandler(tradeMainStatus)
                else -> FutOrderModel(tradeMainStatus)
            }
        }
    }

    private val lazyFactory: Lazy<TypedOrderStrategyFactory> = lazy { TypedOrderStrategyFactory() }

    private fun getFactory() = lazyFactory.value

    override fun getDataSource(): OrderServiceProvider = getFactory()
}
