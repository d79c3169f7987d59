/*
 * Base for steps that adjust the request, then pass the same instance onward; subclasses must
 * override modifyRequest.
 */
package com.mt.trade.base.chain

abstract class ProceedInterceptor : BaseInterceptor() {

    override fun intercept(chain: Chain) {
        val request = chain.request()
        modifyRequest(request)
        chain.proceed(request)
    }
}
