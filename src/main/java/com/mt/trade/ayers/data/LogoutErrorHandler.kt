package com.mt.trade.ayers.data

import com.nortevio.logutil.Logger

/**
 * Logs only the throwable's message; the stack trace is not passed along.
 */
object LogoutErrorHandler : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        Logger.e(throwable!!.message)
    }
}
