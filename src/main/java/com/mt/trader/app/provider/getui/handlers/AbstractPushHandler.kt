/*
 * Base class for push handlers that keeps a fixed integer type, which getType2 returns.
 */
package com.mt.trader.app.provider.getui.handlers

abstract class AbstractPushHandler(private val type:Int):MessageHandler {
    fun getType2(): Int {
        return type
    }
}
