/*
 * Base provider that lists the handler interceptors from HandlerState(level, enabled) followed by
 * the node interceptors, so handlers always run before nodes. By default buildNodes wraps the
 * single result of createNode, and subclasses can override either one. The defaults are level 31
 * and enabled true.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.chain.Interceptor
import com.mt.trade.base.chain.InterceptorProvider

abstract class TradeInterceptorChain(private var level: Int = 31,
                                     private var enabled: Boolean = true
) : InterceptorProvider {

    /**
     * Each call builds a new list and a new HandlerState, so handler instances are not shared
     * between calls.
     */
    override fun getInterceptors(): List<Interceptor> = ArrayList<Interceptor>().apply {
            // handlers
            addAll(HandlerState(level, enabled).handlers)
            // nodes
            addAll(buildNodes())
        }

    open fun buildNodes(): List<Interceptor> {
        val node = createNode()
        // A null node yields no nodes, leaving only the handlers.
        return if (node != null) listOf(node) else emptyList()
    }

    open fun createNode(): Interceptor? {
        return null
    }
}
