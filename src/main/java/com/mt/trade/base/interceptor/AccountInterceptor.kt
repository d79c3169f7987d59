/*
 * Gates a trade request on the trade account's login state before it continues down the chain.
 * When neither isFlag4 nor isFlag5 holds, it proceeds at once. Otherwise it checks the account
 * type named in the request params, then the overall trade login and token, using SessionGuard's
 * shared idle timer. A failed check starts a login flow, which may resend the request afterwards
 * when isFlag6 holds. It then disables the request with a negative priority and stops the chain
 * when checkEnabled is set.
 */
package com.mt.trade.base.interceptor

import android.text.TextUtils
import com.mt.trade.base.chain.Chain
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.module.account.TradeAccountManager
import com.sina.ggt.httpprovider.data.event.TokenExpireEvent
import org.greenrobot.eventbus.EventBus

class AccountInterceptor(handler: HandlerState) : HandlerInterceptor(handler) {

    /**
     * Only evaluated when isFlag5 holds. An empty token short-circuits, so checkSession, which
     * also stamps or clears the shared timer, runs only when a token exists.
     */
    private fun needTokenLogin(): Boolean {
        return (baseHandler.isFlag5 && (TextUtils.isEmpty(TradeAccountManager.tradeToken) || !HandlerState.SessionGuard.checkSession()))
    }

    private fun needTradeLogin(): Boolean {
        return (baseHandler.isFlag4 && (!TradeAccountManager.isLogin() || !HandlerState.SessionGuard.checkSession()))
    }

    override fun intercept(chain: Chain) {
        super.intercept(chain)
        if (!baseHandler.isFlag4 && !baseHandler.isFlag5) {
            chain.proceed(chain.request())
            return
        }

        val accountType = if (chain.request().params.containsKey("accountType")) {
            chain.request().params["accountType"] as TradeAccountType?
        } else {
            null
        }

        // An explicit account type that is not logged in gets its own login prompt, and the
        // request is answered without reaching the later checks.
        if (accountType != null && baseHandler.isFlag4 && !getTradeAccount(
                accountType
            ).isLogin()
        ) {
            TradeAccountManager.controller.goLogin(listOf(accountType)) {
                if (baseHandler.isFlag6) {
                    TradeClient.sendRequest(chain.request())
                }
            }
            chain.respond()
            return
        }

        if (needTradeLogin() || needTokenLogin()) {
            // 当前账号为空，通知登录失效
            if (TradeAccountManager.currentAccount.isNullOrEmpty()) {
                EventBus.getDefault().post(TokenExpireEvent(true))
                chain.respond()
                return
            } else {
                if (!TradeAccountManager.isLogin()) {
                    TradeAccountManager.controller.goLogin(callback = {
                        if (baseHandler.isFlag6) {
                            TradeClient.sendRequest(chain.request())
                        }
                    })
                } else {
                    TradeAccountManager.controller.goLogin()
                }
            }
            // Reached after a login flow has started. With checkEnabled false, the disabled
            // request still falls through to proceed at the end.
            chain.request().options.isEnabled = false
            chain.request().options.priority = -2

            if (baseHandler.checkEnabled) {
                chain.respond()
                return
            }
        } else {
            if (TradeAccountManager.isFirstLogin()) {
                TradeAccountManager.controller.refreshAccounts()
                chain.request().options.isEnabled = false
                chain.request().options.priority = -4
                if (baseHandler.checkEnabled) {
                    chain.respond()
                    return
                }
            }
        }
        chain.proceed(chain.request())
    }
}
