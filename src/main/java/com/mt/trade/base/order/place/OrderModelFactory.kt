/*
 * Creates order services by type through the data source of the account repository's domain
 * module.
 */
package com.mt.trade.base.order.place

import com.mt.trade.base.module.account.TradeAccountManager

/**
 * 描述:按类型创建下单服务
 */
class OrderModelFactory {
    companion object {
        fun create(type: String, tradeMainStatus: TradeMainStatus):OrderService{
            val orderComponent = TradeAccountManager.getRepositoryOrInit().getDomainModule()
            return orderComponent.getDataSource().createService(type, tradeMainStatus)
        }

        /**
         * Builds one service per type, all sharing the same TradeMainStatus; a repeated type keeps
         * the later service.
         */
        fun createMap(types: Array<String>, tradeMainStatus: TradeMainStatus):Map<String,OrderService>{
            val map = mutableMapOf<String,OrderService>()
            types.forEach { map[it] = create(it, tradeMainStatus) }
            return map
        }
    }
}
