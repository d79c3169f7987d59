/*
 * For type 20 requests whose placeParams carry a product, either picks an account type for the
 * order or asks the user to log in. If no available types exist, it falls back to the product's
 * account types and then to its supported types, sets accountType and proceeds. If available types
 * exist and the first one is logged in, the request proceeds unchanged. Otherwise goLogin runs
 * with that list, and the current chain responds at once.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.chain.Chain
import com.mt.trade.base.component.TradeComponentRegistry
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.module.account.TradeAccountManager

class PlaceOrderInterceptor(handler: HandlerState) :
    HandlerInterceptor(handler) {
    override fun intercept(chain: Chain) {
        super.intercept(chain)
        val placeParams = chain.request().params["placeParams"] as PlaceOrderParams?
        val product = placeParams?.product
        // only requests of type 20 that carry an order product
        if (chain.request().type != 20
            || placeParams == null
            || product == null
        ) {
            chain.proceed(chain.request())
            return
        }

        // A non-empty available list skips the fallbacks and goes straight to the login check
        // below.
        var accountTypes = TradeAccountManager.getAvailableAccountTypesForProduct(product)
        if (accountTypes.isNullOrEmpty()) {
            accountTypes = TradeAccountManager.getAccountTypesForProduct(product)
            if (accountTypes.isNullOrEmpty()) {
                accountTypes = TradeAccountManager.getSupportedAccountTypes(product)
                if (accountTypes.isNotEmpty()) {
                    chain.request().params["accountType"] = accountTypes[0]
                }
            } else {
                val supportTypes = TradeAccountManager.getSupportedAccountTypes(product)
                val defaultType = TradeComponentRegistry.getDefaultAccountType()
                // The default type wins only when it is supported but absent from the product's
                // account types. For example, with accountTypes [B], supported [A, B] and default
                // A, the result is A. If the default is B, or A is unsupported, the result is
                // accountTypes[0].
                chain.request().params["accountType"] =
                    if (!accountTypes.contains(defaultType) && supportTypes.contains(defaultType)) {
                        defaultType
                    } else {
                        accountTypes[0]
                    }
            }
            // In the fallback path the request always proceeds without a login check. accountType
            // stays unset when the supported list is empty too.
            chain.proceed(chain.request())
            return
        } else {
            // Only the first available type's login state is checked.
            if (getTradeAccount(accountTypes[0]).isLogin()) {
                chain.proceed(chain.request())
                return
            }
        }

        // After login, if isFlag6 is set, the same Request object is sent again through
        // TradeClient, which runs it on a new call from the start.
        TradeAccountManager.controller.goLogin(accountTypes) {
            if (baseHandler.isFlag6) {
                TradeClient.sendRequest(
                    chain.request()
                )
            }
        }
        // Responds immediately rather than waiting for the login result.
        chain.respond()
        return
    }
}
