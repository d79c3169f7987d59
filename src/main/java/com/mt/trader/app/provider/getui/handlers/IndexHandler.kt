/*
 * Points the url at the INDEX route. PushProcessor's fallback for unregistered types looks up key
 * 1.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 1：首页
 */
class IndexHandler : AbstractPushHandler(1) {
    override fun handle(msg: GetuiMessage, force: Boolean) {
        msg.customFields.url =
            "ytx://com.mt.trader.app${RoutePath.INDEX.path}"
    }
}
