package com.mt.trader.app.provider.getui.handlers

import com.mt.trader.app.provider.getui.GetuiMessage
import com.mt.trader.app.provider.getui.PushProcessor
import com.mt.trader.app.provider.navigation.RoutePath

/**
 * 0&52&53
 * 0:无跳转系统通知&ib账户修改或不存在 52:美股账户开户推送&美股账户开户成功 53:美股账户风险提醒推送&美股账户风险提醒
 */
class NoJumpHandler : MultiTypeHandler(
    PushProcessor.ignoredTitleTypes
) {
    /**
     * Shares ignoredTitleTypes with shouldNavigate, so these types get NOJUMP and are never
     * navigated from the push list.
     */
    override fun handle(msg: GetuiMessage, force: Boolean) {
        msg.customFields.url =
            "ytx://com.mt.trader.app${RoutePath.NOJUMP.path}"
    }
}
