/*
 * Declares the action that logs the trade account out.
 */
package com.mt.trade.base.module.account

interface AccountSession {
    /**
     * 登出
     */
    fun logout()

}
