/*
 * Base for interceptors that need the shared HandlerState, exposed as baseHandler.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.chain.BaseInterceptor

open class HandlerInterceptor(val baseHandler: HandlerState) : BaseInterceptor()
