/*
 * Keeps the state of one trade tab page for one account type by turning the account manager's
 * LiveData into three outputs: pageState, openStatusData and progressText. When the page becomes
 * visible, onUserVisible subscribes to the status stream, the loading stream and the per-type
 * account stream, all bound to owner. Each callback updates the shared flags marginMode,
 * forceUpdate, login, marginAcc and lastOpenStatus before it decides what to write to
 * openStatusData. accountType is lateinit, so it must be set before trackTradeTab, fragment or
 * onUserVisible run. Hiding the page calls releaseAccount, which asks the manager to check the
 * state of that account type.
 */
package com.velretro.trade.module.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.component.getProvider
import com.mt.trade.base.component.observeTradeAccount
import com.mt.trade.base.data.entity.TradeAccStatus
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.TradePageStatus
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.module.account.TradeAccountManager

class TradeParentViewModel : LifecycleViewModel() {
    lateinit var accountType: TradeAccountType
    var accountId: String? = null

    val openStatusData =
            MutableLiveData<Int>()
    val progressText =
            MutableLiveData<String>()
    val pageState = MutableLiveData<Int>()

    var marginMode = false

    var login = false
    private var marginAcc = false
    var forceUpdate = false

    var pageStatus = TradePageStatus.LOAD

    fun trackTradeTab() {
        TradeClient.sendWithInit(context!!, 6) {
            putParam("source", "tab_trade")
            putParam("accountType", accountType)
        }
    }

    val fragment: Fragment
        get() = getProvider(accountType).getHomeFragment()

    /**
     * Starts at -1000, a value this class never receives as a status, so the first -2 status still
     * passes the lastOpenStatus check and triggers a refresh.
     */
    var lastOpenStatus = -1000

    /**
     * Always sets pageState to 1. Progress text is copied only for open status 1 or 2.
     */
    private fun updateStatus(status: TradeAccStatus) {
        val openStatus = status.getOpenStatus()

        pageState.value = 1
        if (openStatus == 1 || openStatus == 2) {
            progressText.value = status.showProgress()
        }

        val lastStatus = openStatusData.value
        // Writes only on a changed status or a forced update, so observers are not notified again
        // for the same value. For example, with a last value of 1, a new value of 1 and
        // forceUpdate false, nothing is written.
        if (lastStatus == null || lastStatus != openStatus || forceUpdate) {
            openStatusData.value = openStatus
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (!visible) {
            releaseAccount()
            return
        }
        pageState.value = 3
        TradeAccountManager.statusLiveData.observe(
                owner!!,
                Observer { statuses ->
                    if (marginMode != TradeAccountManager.isAccountTypeSupported()) {
                        // A change in supported account type forces the next updateStatus call to
                        // write even when the status is unchanged.
                        forceUpdate = true
                        marginMode = TradeAccountManager.isAccountTypeSupported()
                    } else {
                        forceUpdate = false
                    }

                    // A logged-out user and a missing status both report -1 and clear marginAcc.
                    if (!TradeAccountManager.isUserLogin()) {
                        pageState.value = 1
                        openStatusData.value = -1
                        marginAcc = false
                        return@Observer
                    }

                    val status = statuses.getStatus(accountType)
                    if (status == null) {
                        pageState.value = 1
                        openStatusData.value = -1
                        marginAcc = false
                        return@Observer
                    }

                    // When another account type is current and this one already has both an
                    // account and a deposit, the page shows 3 without going through updateStatus.
                    if (TradeAccountManager.getCurrentAccountType() != accountType && status.hasAccount()
                        && status.hasDeposit()
                    ) {
                        pageState.value = 1
                        openStatusData.value =
                                3
                        return@Observer
                    }

                    val openStatus = status.getOpenStatus()

                    // For -2, one refresh is fetched and 0 is shown meanwhile, unless loading is
                    // shown (pageState 2) or the last status was already -2. A second -2 in a row
                    // therefore falls through to updateStatus instead of fetching again.
                    when (openStatus) {
                        -2 -> {
                            // 需要再刷新一次开户状态
                            if (pageState.value != 2 && lastOpenStatus != openStatus) {
                                TradeAccountManager.fetchAccAndDepositStatus()
                                openStatusData.value =
                                        0
                                lastOpenStatus = openStatus
                                return@Observer
                            }
                        }
                    }
                    // In margin mode, a new account number that differs case-insensitively from a
                    // non-empty previous one forces an update. For example, "A1" followed by "B2"
                    // sets forceUpdate, while a null previous number does not.
                    if (marginMode) {
                        val preAccountId = accountId
                        accountId = TradeAccountManager.getAccountNumberOf(accountType)
                        if (!preAccountId.isNullOrEmpty() && !preAccountId.equals(accountId, true)) {
                            forceUpdate = true
                        }
                    }
                    updateStatus(status)
                    lastOpenStatus = openStatus
                }
        )

        // Loading only ever sets pageState to 2. The other callbacks move it back to 1.
        TradeAccountManager.loadingLiveData.observe(owner!!, Observer {
            if (it) {
                pageState.value = 2
            }
        })

        observeTradeAccount(accountType).observe(
                owner!!,
                Observer {
                    // Compared before login is overwritten, so the comparison sees the previous
                    // login state.
                    val loginChanged = login != it.isLogin()
                    login = it.isLogin()
                    val status = TradeAccountManager.accAndDepositStatus.getStatus(accountType)

                    if (status == null) {
                        marginAcc = false
                        pageState.value = 1
                        openStatusData.value = -1
                        return@Observer
                    }

                    // Without an account or a deposit, the normal status path runs. Otherwise 3 is
                    // written only if it is not already shown, login changed, or the margin flag
                    // changed.
                    if (!status.hasAccount() || !status.hasDeposit()) {
                        marginAcc = false
                        updateStatus(status)
                    } else {
                        if (openStatusData.value != 3 || loginChanged ||
                                marginAcc != it.isMarginAcc()
                        ) {
                            marginAcc = it.isMarginAcc()
                            openStatusData.value =
                                    3
                        }
                    }
                }
        )
    }

    fun releaseAccount() {
        TradeAccountManager.checkAccountState(accountType)
    }

    /**
     * Marks the user as logged in and shows 3 directly, without waiting for the account streams.
     */
    fun onLoggedIn() {
        login = true
        openStatusData.value = 3
    }
}
