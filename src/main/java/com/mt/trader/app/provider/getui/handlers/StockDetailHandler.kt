/*
 * Routes dataType 70 quote pushes to STOCK_DETAIL using the quotation that toGetuiMessage copied.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 个推：70
 * 行情某个股票信息和跳转(点击进入QuoteDetail)
 */
class StockDetailHandler : AbstractPushHandler(70) {
    override fun handle(msg: GetuiMessage, force: Boolean) {
        // Without a quotation, the url stays as it came from ext.
        msg.customFields.quotation?.also { qt ->
            val param = mapOf(
                "exchange" to qt.exchangeId,
                "symbol" to msg.customFields.quotation.sid,
                "market" to msg.customFields.quotation.marketId,
                "name" to msg.customFields.quotation.name,
                "dataType" to msg.customFields.dataType.toString()
            )
            msg.customFields.url =
                "ytx://com.mt.trader.app${RoutePath.STOCK_DETAIL.path}" +
                        "?${PushProcessor.encodeParams(param)}"
        }
    }
}
