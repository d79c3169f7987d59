/*
 * When isFlag1 holds and the app user is not logged in, opens the login screen with the request's
 * source param and marks the request disabled with priority -1. With checkEnabled it stops there;
 * otherwise it proceeds down the chain.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.chain.Chain
import com.soltetec.userprovider.UserInfoHelper

class UserInfoInterceptor(handler: HandlerState) : HandlerInterceptor(handler) {

    override fun intercept(chain: Chain) {
        super.intercept(chain)
        if (baseHandler.isFlag1) {
            val userInfoHelper = UserInfoHelper.getInstance(chain.request().context)
            if (!userInfoHelper.isLoggedIn) {

                AppNavigator.openLogin(chain.request().context, chain.request().params["source"].toString())

                chain.request().options.isEnabled = false
                chain.request().options.priority = -1
                if (baseHandler.checkEnabled) {
                    chain.respond()
                    return
                }
            }
        }
        chain.proceed(chain.request())
    }

}
