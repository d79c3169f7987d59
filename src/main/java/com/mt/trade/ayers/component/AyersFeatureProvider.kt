/*
 * Supplies the order-service factory for this account type. The module hands out one lazily
 * created StatusPageFactory, which builds an AyersSTKOrderModel for each request.
 */
package com.mt.trade.ayers.component

import com.mt.trade.ayers.order.AyersSTKOrderModel
import com.mt.trade.base.component.DomainModule
import com.mt.trade.base.order.place.OrderService
import com.mt.trade.base.order.place.OrderServiceProvider
import com.mt.trade.base.order.place.TradeMainStatus

class AyersFeatureProvider : DomainModule {

    private val statusFactory by lazy { StatusPageFactory() }

    override fun getDataSource(): OrderServiceProvider {
        return statusFactory
    }

    class StatusPageFactory : OrderServiceProvider {
        /**
         * The type argument is ignored, so every call returns a new AyersSTKOrderModel bound to
         * the given status.
         */
        override fun createService(type: String, tradeMainStatus: TradeMainStatus): OrderService {
            return AyersSTKOrderModel(tradeMainStatus)
        }
    }
}
