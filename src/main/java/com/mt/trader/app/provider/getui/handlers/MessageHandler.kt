/*
 * Contract for push handlers: rewrite the message's url in place, with force defaulting to false.
 */
package com.mt.trader.app.provider.getui.handlers

import com.mt.trader.app.provider.getui.GetuiMessage

interface MessageHandler {
    fun handle(msg: GetuiMessage, force: Boolean = false)
}
