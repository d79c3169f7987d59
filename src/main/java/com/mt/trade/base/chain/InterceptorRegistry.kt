/*
 * Maps request types to providers and creates a dispatcher per request; register replaces any
 * earlier provider of the same type.
 */
package com.mt.trade.base.chain

class InterceptorRegistry {

    private val providers = mutableMapOf<Int, InterceptorProvider>()

    fun getInterceptors(request: Request): List<Interceptor> {
        // Throws NullPointerException when no provider is registered for request.type.
        return providers[request.type]?.getInterceptors()!!
    }

    fun newCall(request: Request) = ChainDispatcher(this, request)

    fun register(providers: List<InterceptorProvider>) {
        for (provider in providers)
            this.providers[provider.getType()] = provider
    }
}
