/*
 * Assembles the account component for TradeAccountType.AYERS. Each call builds fresh provider,
 * config and feature instances, and only the trade provider receives the context.
 */
package com.mt.trade.ayers.component

import android.content.Context
import com.mt.trade.base.component.AccountComponent
import com.mt.trade.base.data.entity.TradeAccountType

fun create(context: Context): AccountComponent {
    return AccountComponent(
        TradeAccountType.AYERS,
        AyersTradeProvider(context),
        AyersTradeConfig(),
        AyersFeatureProvider()
    )
}
