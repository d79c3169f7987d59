/*
 * Supplies a new CommissionOrdersAdapter each time it is invoked as a function.
 */
package com.velretro.trade.module.order.place

internal object AdapterFactory : () -> CommissionOrdersAdapter {

    override fun invoke(): CommissionOrdersAdapter {
        return CommissionOrdersAdapter()
    }
}
