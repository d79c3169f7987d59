/*
 * One step of a chain, called with the chain it belongs to.
 */
package com.mt.trade.base.chain

interface Interceptor {
    fun intercept(chain: Chain)
}
