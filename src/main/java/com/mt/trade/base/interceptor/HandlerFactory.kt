/*
 * Builds one instance of each of six interceptors, all sharing the given state, with the
 * user-login check first and the account check last.
 */
package com.mt.trade.base.interceptor

fun createHandlers(baseHandler: HandlerState): List<HandlerInterceptor> {
    return listOf(
        UserInfoInterceptor(baseHandler),
        IpoAccountInterceptor(baseHandler),
        PlaceOrderInterceptor(baseHandler),
        AccountOpenInterceptor(baseHandler),
        DepositCheckInterceptor(baseHandler),
        AccountInterceptor(baseHandler)
    )
}
