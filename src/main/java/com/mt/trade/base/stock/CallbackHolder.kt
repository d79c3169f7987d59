package com.mt.trade.base.stock

/**
 * Holds at most one success and one error callback; calling success or error again replaces the
 * earlier one.
 */
class CallbackHolder<T> {
    var onSuccess: ((T) -> Unit)? = null
    var onError: ((TradeResultException) -> Unit)? = null

    /**
     * Where the request runs and where its callbacks are delivered; both default to true (io
     * thread, main thread), as in ResultCallbacks.
     */
    var subscribeOnIo: Boolean = true
    var observeOnMain: Boolean = true

    private var handled = false
    private var enabled = true

    val isHandled: Boolean
        get() = handled

    val isEnabled: Boolean
        get() = enabled

    fun error(err: (TradeResultException) -> Unit) {
        onError = err
    }

    fun success(succ: (T) -> Unit) {
        onSuccess = succ
    }
}
