/*
 * Mutable result settings handed to the callback: optional data, a priority defaulting to -1, and
 * an enabled flag.
 */
package com.mt.trade.base.chain

class RequestOptions {
    private var data: Any? = null
    var priority = -1
    var isEnabled: Boolean = true

    constructor()

    fun setData(data: Any?) {
        this.data = data
    }

}
