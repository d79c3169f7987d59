/*
 * Wraps the account-status endpoints of the trade API as Rx Observables. Most calls send the
 * current user token and server id and return the API Observable unchanged. Two calls add logic:
 * getOpenStatus chains the status request with openLogin and merges the login fields into the
 * status result, and getUpgradeRecord writes a completed record's account type back into the
 * stored trade account. The object holds no state of its own beyond the userHelper reference.
 */
package com.mt.trade.base.data.repository

import com.mt.trade.base.data.api.TradeApiFactory
import com.mt.trade.base.data.entity.DepositStatus
import com.mt.trade.base.data.entity.OpenLoginData
import com.mt.trade.base.data.entity.PhoneAccStatus
import com.mt.trade.base.data.entity.TradeAccAndDepositStatus
import com.mt.trade.base.data.entity.TradeAccStatus
import com.mt.trade.base.data.entity.UpgradeRecord
import com.mt.trade.base.module.account.TradeAccountManager
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.data.Result
import rx.Observable

/**
 * 账户信息
 */
@Suppress("unused")
internal object TradeAccDataRepository {

    /**
     * Read once when the object is first used. Its token is read again on each call.
     */
    private val userHelper = TradeAccountManager.userHelper

    fun getOpenStatus(): Observable<Result<PhoneAccStatus>> {
        // Calls openLogin only when the status result is a success and progress is non-null. In
        // every other case the first result passes through untouched.
        return getPhoneAndAccStatus().flatMap { result ->
            if (result.isNewSuccess && result.data.progress != null) {
                openLogin().map {
                    // Mutates the same result object and emits it. If the login data is null, the
                    // token becomes null and cusstatus becomes 0.
                    result.data.token = it.data?.token
                    result.data.cusstatus = it.data?.cusStatus ?: 0
                    result
                }

            } else {
                Observable.just(result)
            }
        }
    }

    /**
     * 手机号和账户状态
     */
    fun getPhoneAndAccStatus(): Observable<Result<PhoneAccStatus>> {
        val api = TradeApiFactory.account()
        // The server id is converted with toString before it is sent.
        return api.getPhoneAndAccStatus(
            userToken = userHelper.token,
            serverId = AccountHelper.getServerId().toString()
        )
    }

    /**
     * 账户状态信息
     */
    fun getTradeStatus(): Observable<Result<TradeAccStatus>> {
        val api = TradeApiFactory.account()
        return api.getTradeStatus(
            userToken = userHelper.token,
            serverId = AccountHelper.getServerId().toString()
        )
    }

    fun getAccAndDepositStatus(): Observable<Result<TradeAccAndDepositStatus>> {
        // Uses the accStatus API, not the account API that the other calls here use.
        val api = TradeApiFactory.accStatus()
        return api.getAccAndDepositStatus(
            userToken = userHelper.token,
            serverId = AccountHelper.getServerId().toString()
        )
    }

    fun getDepositStatus(): Observable<Result<DepositStatus>> {
        val api = TradeApiFactory.account()
        return api.getDepositStatus(
            userToken = userHelper.token,
            serverId = AccountHelper.getServerId().toString()
        )
    }

    /***
     * 校验证件号码重复性验证
     */
    fun checkCertNumber(investType: String, cerNumber: String): Observable<Result<Any>> {
        val api = TradeApiFactory.account()
        // Identifies the user by phone number rather than by token.
        return api.checkCertNumber(investType, userHelper.user.phone, cerNumber)
    }

    /**
     * 即速登录
     */
    fun openLogin(): Observable<Result<OpenLoginData>> {
        val api = TradeApiFactory.account()
        // Only the token and the server id vary between calls. The other four arguments are fixed
        // literals.
        return api.userTokenLogin(
            "securities",
            userHelper.token,
            AccountHelper.getServerId().toString(),
            "1",
            "",
            ""
        )
    }

    fun getUpgradeRecord(investType: String): Observable<Result<UpgradeRecord>> {
        val api = TradeApiFactory.account()
        return api.getUpgradeRecord(investType, userHelper.token, AccountHelper.getServerId().toString())
                .doOnNext {
                    if (it.isSuccess && it.data.isCompleted) {
                        // If no account is held, nothing is saved. Otherwise clientAccType is
                        // overwritten and the account is persisted through saveAccount.
                        TradeAccountManager.tradeAccount3?.let { tamc ->
                            tamc.clientAccType = it.data.accType
                            TradeAccountManager.saveAccount(tamc)
                        }

                    }
                }
    }
}
