package com.velretro.trade.actions

import com.mt.trade.base.interceptor.TradeInterceptorChain
import com.mt.trade.base.interceptor.TradeInterceptorFactory

// 下单
val placeOrder: TradeInterceptorChain
    get() = TradeInterceptorFactory.createInterceptor(
        20,
        doNext = PlaceOrderAction::handlePlace,
        checkOption = 0x3f
    )

// 改单
val replaceOrder: TradeInterceptorChain
    get() = TradeInterceptorFactory.createInterceptor(
        27,
        doNext = ReplaceOrderAction::handleReplace,
        checkOption = 0x1f
    )

// 撤单
val cancelOrder: TradeInterceptorChain
    get() = TradeInterceptorFactory.createInterceptor(
        13,
        doNext = CancelOrderAction::handleCancel
    )

/**
 * Each read of this getter builds a new chain through createInterceptor. No checkOption is passed
 * here, unlike placeOrder and replaceOrder.
 */
val cashOut: TradeInterceptorChain
    get() = TradeInterceptorFactory.createInterceptor(
        9,
        doNext = CashOutAction::handleCashOut
    )
