/*
 * Walks the handlers in order: each proceed moves index forward by one and calls that handler, so
 * a handler continues the chain only by calling proceed itself; respond jumps straight to the
 * response handler.
 */
package com.mt.trade.base.chain

class RealChain(
    private val responseHandler: Interceptor,
    private val handlers: List<Interceptor>
) : Chain {

    /**
     * Starts at -1 so the first proceed runs handlers[0].
     */
    private var index = -1
    private var currentRequest: Request? = null
    private var finished = false

    override fun proceed(request: Request) {
        if (finished) return
        currentRequest = request
        index++

        if (index >= handlers.size)
            return

        val nextHandler = handlers[index]
        nextHandler.intercept(this)
    }

    override fun respond() {
        this.responseHandler.intercept(this)
    }

    override fun request() = currentRequest!!
}
