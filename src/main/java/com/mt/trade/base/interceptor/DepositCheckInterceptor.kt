/*
 * When baseHandler.isFlag3 is set and the request carries an accountType, looks up that type's
 * deposit status. If no deposit exists, it opens the trade page for the type, disables the request
 * options with priority -5, and ends the chain if checkEnabled is set. In every other case the
 * request proceeds.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.chain.Chain
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager

class DepositCheckInterceptor(handler: HandlerState) :
    HandlerInterceptor(handler) {
    override fun intercept(chain: Chain) {
        super.intercept(chain)

        val accountType = chain.request().params["accountType"] as TradeAccountType?

        if (baseHandler.isFlag3 && accountType != null) {
            // Requires a status entry for the type in accAndDepositStatus; the !! throws
            // otherwise.
            val status = TradeAccountManager.accAndDepositStatus.getStatus(accountType)!!
            if (!status.hasDeposit()) {
                // open trade
                AppNavigator.openTrade(chain.request().context, accountType)
                chain.request().options.apply {
                    isEnabled = false
                    priority = -5
                }
                if (baseHandler.checkEnabled) {
                    chain.respond()
                    return
                }
            }
        }

        chain.proceed(chain.request())
    }
}
