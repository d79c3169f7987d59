/*
 * For request types listed in RetryCodes.codes, tags the request with source "ipo" and the first
 * IPO-capable account type, then proceeds. Any other type passes through unchanged.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.chain.Chain
import com.mt.trade.base.data.entity.TradeAccountType

class IpoAccountInterceptor(handler: HandlerState) :
    HandlerInterceptor(handler) {
    override fun intercept(chain: Chain) {
        super.intercept(chain)
        // require type
        if (!RetryCodes.codes.contains(chain.request().type)) {
            chain.proceed(chain.request())
            return
        }
        val types = TradeAccountType.values().filter {
            it.supportIpo()
        }

        chain.request().params["source"] = "ipo"
        // The declaration order of TradeAccountType decides which type is used when several
        // support IPO.
        chain.request().params["accountType"] = types[0]
        chain.proceed(chain.request())
        return
    }
}
