/*
 * Supplies an account component's order service provider.
 */
package com.mt.trade.base.component

import com.mt.trade.base.order.place.OrderServiceProvider

interface DomainModule {
    fun getDataSource(): OrderServiceProvider
}
