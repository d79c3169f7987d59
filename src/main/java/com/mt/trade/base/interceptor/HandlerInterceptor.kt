package com.mt.trade.base.interceptor

import com.mt.trade.base.core.chain.BaseInterceptor2

/**
 * All handlers in one chain share the same HandlerState, hence one flag set.
 */
open class HandlerInterceptor(val baseHandler: HandlerState) : BaseInterceptor2()
