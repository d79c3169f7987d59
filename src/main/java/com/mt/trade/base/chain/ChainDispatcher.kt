/*
 * Runs one request by building a RealChain from the registry's interceptors for the request's
 * type, then starting it with that request.
 */
package com.mt.trade.base.chain

class ChainDispatcher(
    private val client: InterceptorRegistry,
    private val request: Request
) {
    private var activeChain: Chain? = null

    private fun createChain(callback: ResultCallback): Chain {
        val responseHandler = CallbackInterceptor(callback)
        val handlers = mutableListOf<Interceptor>().apply {
            addAll(client.getInterceptors(request))
            // Appended last so the callback runs only after every provider interceptor has
            // proceeded; because it never calls proceed, the chain stops there.
            add(responseHandler)
        }
        return RealChain(responseHandler, handlers)
    }

    fun execute(callback: ResultCallback) {
        val chain = createChain(callback)
        activeChain = chain
        chain.proceed(request)
    }
}
