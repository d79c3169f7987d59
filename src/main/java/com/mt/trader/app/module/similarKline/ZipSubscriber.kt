/*
 * Delivers the zipped chart bundle to the shared callbacks: emitted values go to success, and
 * errors go to the error callback after the base subscriber's handling.
 */
package com.mt.trader.app.module.similarKline

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks

class ZipSubscriber<T>(val callbacks: ResultCallbacks<T>) : NBSubscriber<T>() {
    override fun onError(e: ApiException?) {
        super.onError(e)
        callbacks.error?.invoke(e)
    }

    override fun onNext(t: T) {
        callbacks.success?.invoke(t)
    }
}
