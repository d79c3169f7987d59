/*
 * Singleton factory that builds a new CommissionOrdersAdapter each time it is invoked.
 */
package com.velretro.trade.module.order.place

internal object CommissionAdapterFactory : () -> CommissionOrdersAdapter {
    override fun invoke(): CommissionOrdersAdapter = CommissionOrdersAdapter()
}
