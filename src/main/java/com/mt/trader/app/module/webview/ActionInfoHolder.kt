/*
 * Wraps one ActionInfo and hands it back unchanged.
 */
package com.mt.trader.app.module.webview

class ActionInfoHolder(private val actoionInfo: ActionInfo) {
    fun getActionInfo(): ActionInfo {
        return actoionInfo
    }
}
