/*
 * Logout error callback that logs the throwable's message via LogUtil.e.
 */
package com.mt.trade.ayers.data

import com.nortevio.logutil.LogUtil

object LogoutErrorHandler : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        LogUtil.e(throwable!!.message)
    }
}
