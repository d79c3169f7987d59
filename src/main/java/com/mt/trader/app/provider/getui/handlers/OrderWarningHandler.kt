/*
 * Turns an order-warning push into a trade-screen deep link written back into the message's custom
 * URL. The warning payload is read first and the notification payload second, so when both are
 * present the second wins: its AYERS account type, its order number if set, and a fixed STK
 * security type. When the security type parses and that account is logged in, a task is posted to
 * the main handler to mark the matching portfolio as logged in.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.provider.navigation.RoutePath

class OrderWarningHandler: AbstractPushHandler(50) {
    override fun handle(msg: GetuiMessage, fromForeground: Boolean) {
        // These stay null or empty when neither payload is present, and the link is still built
        // from them.
        var secType:SecType? = null
        var orderNo = ""
        var accountType:TradeAccountType? = null
        var typeStr: String? = ""
        msg.customFields.warningMessage?.let {
            if (it.orderNo != null) {
                orderNo = it.orderNo
            }
            typeStr = it.secType
            accountType = TradeAccountType.IB
        }
        msg.customFields.notifiMessage?.let {
            accountType = TradeAccountType.AYERS
            if (it.orderNo != null) {
                orderNo = it.orderNo
            }
            typeStr = SecType.STK.name
        }
        if (!typeStr.isNullOrEmpty()) {
            secType = SecType.valueOfName(typeStr!!)
        }
        // The update is posted only when a security type parsed, an account type was set, and that
        // account reports a login.
        if (secType != null && accountType != null && getTradeAccount(accountType!!).isLogin()) {
            // 手动切状态
            PushProcessor.mainHandler.post(SecTypeUpdateTask(secType!!))
        }
        // With no order number, orderNo is left out. A missing account type shows up as the text
        // null in the query, e.g. "&accountType=null".
        if (orderNo.isEmpty()) {
            msg.customFields.url = "ytx://com.mt.trader.app${RoutePath.TRADE.path}" +
                    "?secType=$typeStr" + "&accountType=${accountType?.type}"
        } else {
            msg.customFields.url = "ytx://com.mt.trader.app${RoutePath.TRADE.path}" +
                    "?orderNo=$orderNo" + "&secType=$typeStr" + "&accountType=${accountType?.type}"
        }
    }

    private class SecTypeUpdateTask(private val secType: SecType) : Runnable {
        override fun run() {
            // Any failure while looking up the portfolio is swallowed, so the posted task never
            // throws on the main thread.
            try {
                TradeAccountManager.getRepositoryOrInit().getPortfolioByType(secType.name).loggedIn = true
            } catch (e: Throwable) {
            }
        }
    }
}
