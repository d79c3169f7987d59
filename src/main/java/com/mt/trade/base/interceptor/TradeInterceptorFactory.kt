/*
 * createInterceptor builds a TradeInterceptorChain for the given type whose single node is a
 * ProceedInterceptor. In modifyRequest that node applies method to the request, changing it in
 * place. The interceptor list is built on the first getInterceptors call and cached, so every
 * later call reuses the same HandlerState handlers and node instance.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.chain.Chain
import com.mt.trade.base.chain.Interceptor
import com.mt.trade.base.chain.ProceedInterceptor
import com.mt.trade.base.chain.Request

/**
 * @param method for handle [Request]
 */
fun createInterceptor(
    type: Int,
    method: (Request) -> Unit,
    level: Int = 31,
    enabled: Boolean = true
): TradeInterceptorChain {
    return object : TradeInterceptorChain(level, enabled) {
        private var cachedInterceptors: List<Interceptor>? = null

        override fun getInterceptors(): List<Interceptor> {
                if (this.cachedInterceptors == null) {
                    this.cachedInterceptors = super.getInterceptors()
                }
                return cachedInterceptors!!
            }

        override fun getType() = type

        override fun createNode(): Interceptor? {
            return object : ProceedInterceptor() {
                override fun intercept(chain: Chain) {
                    super.intercept(chain)
                }

                override fun modifyRequest(request: Request): Request {
                    // method mutates the request, and the same instance is returned.
                    method(request)
                    return request
                }
            }
        }
    }
}
