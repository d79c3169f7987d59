/*
 * Supplies the interceptors for one request type, keyed by getType.
 */
package com.mt.trade.base.chain

interface InterceptorProvider {
    fun getType(): Int
    fun getInterceptors(): List<Interceptor>
}
