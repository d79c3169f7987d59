/*
 * Routes dataType 59 trade-account pushes to the TRADE route.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 个推：交易账户
 */
class TradeAccountHandler : AbstractPushHandler(59) {
    override fun handle(msg: GetuiMessage, force: Boolean) {
        var secType = ""
        var accountType:TradeAccountType? = null
        // Only a notifiMessage sets AYERS and STK. Otherwise the query reads
        // secType=&accountType=null.
        if (msg.customFields.notifiMessage != null) {
            accountType = TradeAccountType.AYERS
            secType = SecType.STK.name
        }
//        "accountType" 是个数字
//        "secType" 目前只有股票 SecType.STK.name
        msg.customFields.url =
            "ytx://com.mt.trader.app${RoutePath.TRADE.path}" +
                    "?secType=${secType}&accountType=${accountType?.type}"

    }
}
