/*
 * Routes dataType 51 pushes to the TRADE route and adds an account type chosen by which payload is
 * present.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 51:账户类型
 */
class AccountTypeHandler : AbstractPushHandler(51) {
    override fun handle(msg: GetuiMessage, force: Boolean) {
        msg.customFields.url =
            "ytx://com.mt.trader.app${RoutePath.TRADE.path}"
        msg.customFields.also {
            var accountType: TradeAccountType? = null
            // notifiMessage is checked first and gives AYERS. warningMessage alone gives IB. For
            // example, IB makes the url end in ?accountType= followed by IB's type value.
            if (it.notifiMessage != null) {
                accountType = TradeAccountType.AYERS
            }else if (it.warningMessage != null) {
                accountType = TradeAccountType.IB
            }
            if (accountType != null) {
                it.url = "${it.url}" +
                        "?accountType=${accountType.type}"
            }else {
                // When neither payload exists, lastAccount=1 is appended instead.
                it.url = "${it.url}?lastAccount=1"
            }
        }
    }
}
