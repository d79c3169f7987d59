/*
 * Routes dataType 54 pushes. Logged-in users go to the CORP_ACT route and everyone else goes to
 * the TRADE route.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 个推：账户中心
 */
class AccountRouteHandler : AbstractPushHandler(54){
    override fun handle(msg: GetuiMessage, jumpToMT: Boolean) {
        // jumpToMT sets the corp-act flag before routing, whether or not the user is logged in.
        if (jumpToMT) {
            TradeAccountManager.setCorpAct(true)
        }
        if (TradeAccountManager.isLogin()) {
            msg.customFields.url = "ytx://com.mt.trader.app${RoutePath.CORP_ACT.path}"
        } else {
            msg.customFields.url = "ytx://com.mt.trader.app${RoutePath.TRADE.path}"
        }
    }
}
