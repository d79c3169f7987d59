/*
 * Base for interceptors: intercept does nothing, and modifyRequest throws unless a subclass
 * overrides it.
 */
package com.mt.trade.base.chain

open class BaseInterceptor : Interceptor {
    override fun intercept(chain: Chain) {}
    open fun modifyRequest(request: Request): Request {
        throw NullPointerException()
    }
}
