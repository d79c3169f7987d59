/*
 * Routes dataType 58 new-stock pushes by titleId. 1 opens YIZUDAXIN, and 2, 4 and 5 open the
 * new-stock center on tabs 1, 0 and 2. 3 opens IPO_DETAIL for one listing with market HKSE.
 * titleId is always sent as a query parameter, and every value is URL-encoded by encodeParams.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 58:新股
 */
class NewStockHandler : AbstractPushHandler(58) {
    override fun handle(msg: GetuiMessage, force: Boolean) {
        val param = HashMap<String, String>().apply {
            put("titleId", msg.customFields.titleId)
        }
        // A null titleId, or any value other than 1 to 5, leaves the url as it came from ext.
        msg.customFields.titleId?.also {
            when (it) {
                "1" -> {
                    msg.customFields.url =
                        "ytx://com.mt.trader.app${RoutePath.YIZUDAXIN.path}?${PushProcessor.encodeParams(
                            param
                        )}"
                }
                "2" -> {
                    // Example: titleId 2 gives the NEW_STOCK_CENTER path with titleId=2 and
                    // defaultTab=1, in HashMap iteration order.
                    param["defaultTab"] = "1"
                    msg.customFields.url =
                        "ytx://com.mt.trader.app${RoutePath.NEW_STOCK_CENTER.path}?${PushProcessor.encodeParams(
                            param
                        )}"
                }
                "3" -> {
                    // symbol, name, exchange and ipoId are copied straight from customFields,
                    // while market is fixed to HKSE.
                    param["symbol"] = msg.customFields.productCode
                    param["market"] = "HKSE"
                    param["name"] = msg.customFields.productName
                    param["exchange"] = msg.customFields.exchangeCode
                    param["ipoId"] = msg.customFields.ipoId
                    msg.customFields.url =
                        "ytx://com.mt.trader.app${RoutePath.IPO_DETAIL.path}?${PushProcessor.encodeParams(
                            param
                        )}"
                }
                "4" -> {
                    param["defaultTab"] = "0"
                    msg.customFields.url =
                        "ytx://com.mt.trader.app${RoutePath.NEW_STOCK_CENTER.path}?${PushProcessor.encodeParams(
                            param
                        )}"
                }
                "5" -> {
                    param["defaultTab"] = "2"
                    msg.customFields.url =
                        "ytx://com.mt.trader.app${RoutePath.NEW_STOCK_CENTER.path}?${PushProcessor.encodeParams(
                            param
                        )}"
                }
            }
        }

    }
}
