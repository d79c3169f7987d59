/*
 * Chain interceptor that sends the user to account opening when baseHandler.isFlag2 is set and
 * either the requested account type has no account or the account type is not supported. In that
 * case it also disables the request options and, if checkEnabled is set, ends the chain. The
 * companion AccountOpenHelper chooses the destination. It opens phone binding if the user has no
 * phone, or the trade page if the type is already opened. Otherwise it opens a web page whose URL
 * comes from the requested type, the first supported type for the order product, or the default
 * account type.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.chain.Chain
import com.mt.trade.base.chain.Request
import com.mt.trade.base.data.entity.PlaceOrderParams
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.soltetec.userprovider.UserInfoHelper

class AccountOpenInterceptor(handler: HandlerState) :
    HandlerInterceptor(handler) {
    override fun intercept(chain: Chain) {
        super.intercept(chain)
        // notHasAcc is false when no accountType is present, so without a type only the support
        // check can trigger opening.
        val accountType = chain.request().params["accountType"] as TradeAccountType?
        val notHasAcc = accountType?.let {
            !TradeAccountManager.hasAccount(it)
        } ?: false

        // After opening, the options are disabled with priority -3. Without checkEnabled the code
        // falls through to proceed, so later interceptors still run and see the disabled options.
        if (baseHandler.isFlag2 && (notHasAcc || !TradeAccountManager.isAccountTypeSupported())) {
            AccountOpenHelper.openAccount(chain.request())
            chain.request().options.apply {
                isEnabled = false
                priority = -3
            }
            if (baseHandler.checkEnabled) {
                chain.respond()
                return
            }
        }

        chain.proceed(chain.request())
    }

    companion object AccountOpenHelper {
        fun openAccount(requestState: Request) {
            val userInfo = UserInfoHelper.getInstance(requestState.context)
            // The phone check comes first: a user without a phone gets only the bind-phone page
            // and no account page.
            if (!userInfo.hasPhone()) {
                AppNavigator.openBindPhone(
                    requestState.context,
                    userInfo.user
                )
                return
            }

            val source = requestState.params["source"] as String?

            val accountType = requestState.params["accountType"] as TradeAccountType?
            val openUrl = if (accountType != null) {
                // An already opened type leads to the trade page and returns without showing a web
                // view.
                if (TradeAccountManager.openedAccountTypes.contains(accountType)) {
                    AppNavigator.openTrade(
                        requestState.context,
                        accountType
                    )
                    return
                }
                TradeAccountManager.getComponent(accountType).getDataModule()
                    .providePageUrl(6, source)
            } else {
                val placeParams = requestState.params["placeParams"] as PlaceOrderParams?
                val openUrlType = placeParams?.product?.let {
                    TradeAccountManager.getSupportedAccountTypes(it)
                        .takeIf { list -> list.isNotEmpty() }
                        ?.get(0)
                }
                openUrlType?.let {
                    TradeAccountManager.getComponent(it).getDataModule()
                        .providePageUrl(6, source)
                }
            }
            // A null openUrl falls back to the default account type's page URL, so a web view
            // opens whenever this point is reached.
            AppNavigator.openWebView(
                context = requestState.context,
                url = openUrl ?: TradeAccountManager.getComponent(
                    TradeAccountManager.defaultAccountType
                ).getDataModule().providePageUrl(6, source),
                title = "开户",
                hideTitleBar = false
            )
        }

    }
}
