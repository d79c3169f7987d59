/*
 * The view an interceptor gets of its chain: read the current request, advance the chain, or
 * respond.
 */
package com.mt.trade.base.chain

interface Chain {
    fun request(): Request
    fun proceed(request: Request)
    fun respond()
}
