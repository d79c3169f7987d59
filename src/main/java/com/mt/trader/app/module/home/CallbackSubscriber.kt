/*
 * Adapts an NBSubscriber to a ResultCallbacks holder: each onNext value goes to success, and
 * errors go to error after the base handling.
 */
package com.mt.trader.app.module.home

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks

class CallbackSubscriber<T>(private val callbacks: ResultCallbacks<T>) : NBSubscriber<T>() {
    override fun onError(e: ApiException?) {
        super.onError(e)
        callbacks.error?.invoke(e)
    }

    override fun onNext(t: T) {
        callbacks.success?.invoke(t)
    }
}
