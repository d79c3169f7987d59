package com.mt.trade.base.module.account

import com.mt.trade.base.data.entity.TradeAccountType

/**
 * Entry points to trade account screens; goLogin and goResetPwd arguments all default to null.
 */
interface AccountNavigator {
    companion object {
        /** The main screen's trade tab, where the account screens are reached. */
        const val DEFAULT_TAB = 2
    }

    interface AccountLoginState {
        /**
         * 交易账户登陆状态
         */
        fun isLoggedIn(): Boolean
    }

    /**
     * 进入登陆界面
     */
    fun goLogin(accountTypes: List<TradeAccountType>? = null, callback: Function0<Unit>? = null,)

    /**
     * 进入重置密码界面
     */
    fun goResetPwd(accountType: TradeAccountType? = null)

    /**
     * 重置
     */
    fun reset()

    /**
     * 刷新账户列表
     */
    fun refreshAccounts()
}
