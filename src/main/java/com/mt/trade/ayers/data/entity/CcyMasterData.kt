/*
 * Holds a currency master-data reply: a nullable list of Currency entries plus loosely typed
 * message fields.
 */
package com.mt.trade.ayers.data.entity

data class CcyMasterData (
    var currency: MutableList<Currency?>?,
    var error: Any?,
    var errorCode: Any?,
    var information: Any?,
    var language: Any?,
    var msgNum: Long?,
    var msgType: String?,
    var status: Any?
)
