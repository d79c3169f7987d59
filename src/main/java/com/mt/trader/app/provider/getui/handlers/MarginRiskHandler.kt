/*
 * Routes dataType 67 margin warnings. Logged-in users go to MARGIN_RISK. Everyone else goes to the
 * TRADE route with a security type and account type taken from the payload.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 个推：67
 * 保证金预警
 */
class MarginRiskHandler : AbstractPushHandler(67) {
    override fun handle(msg: GetuiMessage, force: Boolean) {
        if (TradeAccountManager.isLogin()) {
            msg.customFields.url =
                "ytx://com.mt.trader.app${RoutePath.MARGIN_RISK.path}"
        } else {
            // secType starts empty and accountType null, so with no payload the query reads
            // secType=&accountType=null.
            var secType: String? = ""
            var accountType: TradeAccountType? = null
            if (msg.customFields.warningMessage != null) {
                accountType = TradeAccountType.IB
                // A warningMessage without a secType puts the text null into the url.
                secType = msg.customFields.warningMessage.secType ?: null
            }

            // notifiMessage is checked second, so when both payloads exist it overrides the result
            // with AYERS and STK.
            if (msg.customFields.notifiMessage != null) {
                accountType = TradeAccountType.AYERS
                secType = SecType.STK.name
            }

            msg.customFields.url =
                "ytx://com.mt.trader.app${RoutePath.TRADE.path}" +
                        "?secType=${secType}&accountType=${accountType?.type}"

        }
    }
}
