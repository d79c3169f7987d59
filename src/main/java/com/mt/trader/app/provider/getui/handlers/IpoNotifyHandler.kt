/*
 * Routes dataType 57 IPO-center notices. Cancel and add notices get the NOJUMP route, while other
 * notices open the IPO route with the stock id, product code and IPO account type.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 57:新股中心通知
 */
class IpoNotifyHandler : AbstractPushHandler(57) {

    override fun handle(msg: GetuiMessage, force: Boolean) {
        msg.customFields.also { customFields ->
            if (customFields.notifiMessage != null) {
                if (PushProcessor.ipoTitleIds.contains(customFields.notifiMessage.titleId)) {
                    customFields.url =
                        "ytx://com.mt.trader.app${RoutePath.NOJUMP.path}"
                } else {
                    // Values are interpolated as they are, so a null ipoStockId or productCode
                    // appears as the text null.
                    customFields.url =
                        "ytx://com.mt.trader.app${RoutePath.IPO.path}" +
                            "?ipoId=${customFields.notifiMessage.ipoStockId}" +
                            "&productCode=${customFields.notifiMessage.productCode}" +
                            "&accountType=${TradeAccountType.ipoAccount().type}"
                }

            }
        }
    }
}
