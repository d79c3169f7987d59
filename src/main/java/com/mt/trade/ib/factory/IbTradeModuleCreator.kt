package com.mt.trade.ib.factory

import android.content.Context
import com.mt.trade.base.component.AccountComponent
import com.mt.trade.base.data.entity.TradeAccountType

/**
 * Assembles the IB account component, and each call builds a new module, config and order provider
 * bound to TradeAccountType.IB.
 */
object IbTradeModuleCreator {
    fun createModule(context: Context): AccountComponent {
        return AccountComponent(
            TradeAccountType.IB,
            IbTradeModule(context),
            IbTradeConfig(),
            IbOrderFactoryProvider()
        )
    }
}
