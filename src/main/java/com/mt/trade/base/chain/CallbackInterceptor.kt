/*
 * Ends a chain by handing the current request's options to the callback, never proceeding further.
 */
package com.mt.trade.base.chain

class CallbackInterceptor(
    private val callback: ResultCallback
) : BaseInterceptor() {

    override fun intercept(chain: Chain) {
        callback.onResult(chain.request().options)
    }
}
