package com.mt.trade.base.chain

class RequestOptions {
    private var data: Any? = null
    /**
     * Defaults are priority -1, enabled true and data null until an interceptor sets them.
     */
    private var priority = -1
    private var enabled: Boolean = true

    constructor()

    fun getPriority() = priority
    fun isEnabled() = enabled

    fun setData(data: Any?) {
        this.data = data
    }

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
