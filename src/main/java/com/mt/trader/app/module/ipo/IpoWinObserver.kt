/*
 * Passes the update request's outcome to the ResultCallbacks: errors go to error after the base
 * handling, and each value goes to success.
 */
package com.mt.trader.app.module.ipo

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks

class IpoWinObserver(private val callbacks: ResultCallbacks<Any>): NBSubscriber<Any>() {
    override fun onError(t: ApiException?) {
        super.onError(t)
        callbacks.error?.invoke(t)
    }

    override fun onNext(data: Any?) {
        callbacks.success?.invoke(data!!)
    }
}
