/*
 * Defines the interceptor chains for placing, replacing and cancelling orders and for cash-out.
 * Each pairs a request code with its handler. Each getter builds a new chain on every read, and
 * only place and replace pass an explicit level.
 */
package com.velretro.trade.actions

import com.mt.trade.base.interceptor.TradeInterceptorChain
import com.mt.trade.base.interceptor.createInterceptor

// 下单
val placeOrder: TradeInterceptorChain
    get() = createInterceptor(
        20,
        PlaceOrderAction::handlePlace,
        level = 0x3f
    )

// 改单
val replaceOrder: TradeInterceptorChain
    get() = createInterceptor(
        27,
        ReplaceOrderAction::handleReplace,
        level = 0x1f
    )

// 撤单
val cancelOrder: TradeInterceptorChain
    get() = createInterceptor(
        13,
        CancelOrderAction::handleCancel
    )

val cashOut: TradeInterceptorChain
    get() = createInterceptor(
        9,
        CashOutAction::handleCashOut
    )
