/*
 * Listens on the default EventBus for token-expire events and opens the mine tab for them;
 * register() must run before any event is received.
 */
package com.mt.trader.app.module

import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.provider.framework.ActivityNavigationHelper
import com.sina.ggt.httpprovider.data.event.TokenExpireEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object TokenExpireHandler {
    fun register() {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenExpireEvent(tokenExpireEvent: TokenExpireEvent) {
        val userHelper = UserManager.getInstance()
        // Events that arrive while no user is logged in are ignored, and clearTop from the event
        // is passed through unchanged.
        if (userHelper.isLoggedIn) {
            ActivityNavigationHelper.openMineTab(tokenExpireEvent.clearTop)
        }
    }
}
