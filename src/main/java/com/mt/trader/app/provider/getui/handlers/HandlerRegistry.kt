/*
 * Builds the dataType-to-handler table that PushProcessor uses to route pushes.
 */
package com.mt.trader.app.provider.getui.handlers

import android.util.SparseArray

/**
 * Each call returns a new lazy. PushProcessor keeps one in its companion, so the handlers are
 * created only on the first lookup.
 */
fun getHandlerMapLazy() = lazy {
    val list = listOf(
        AccountRouteHandler(),                      //54，交易，首页-账户中心
        WebLinkHandler(),                           //跳URL
        IndexHandler(),
        IpoNotifyHandler(),
        NewStockHandler(),
        TradeAccountHandler(),
        RecommendArticleHandler(),
        NoJumpHandler(),
        AccountTypeHandler(),
        StockDetailHandler(),
        MarginRiskHandler(),
        OrderWarningHandler(),
        TradePlanHandler()
    )

    // Single-type handlers are keyed by getType2(), and multi-type handlers once for each listed
    // type. A later put with the same key replaces an earlier one, so list order settles
    // duplicates. Handlers of neither kind are skipped.
    val handlerMap = SparseArray<MessageHandler>().also { map ->
        list.forEach { handler ->
            if (handler is AbstractPushHandler) {
                map.put(handler.getType2(), handler)
            } else if (handler is MultiTypeHandler) {
                handler.dataTypes.forEach { type ->
                    map.put(type, handler)
                }
            }
        }
    }

    handlerMap
}
