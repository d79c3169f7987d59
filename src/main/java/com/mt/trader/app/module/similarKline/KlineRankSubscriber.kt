/*
 * Routes the rank request's results to the shared callbacks: each emitted value goes to the
 * success callback, and errors go to the error callback after the base subscriber handles them.
 */
package com.mt.trader.app.module.similarKline

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks

class KlineRankSubscriber<T>(val callbacks: ResultCallbacks<T>) : NBSubscriber<T>() {
    override fun onError(e: ApiException?) {
        super.onError(e)
        callbacks.error?.invoke(e)
    }

    override fun onNext(t: T) {
        callbacks.success?.invoke(t)
    }
}
