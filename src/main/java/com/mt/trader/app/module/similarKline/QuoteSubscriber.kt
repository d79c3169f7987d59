/*
 * Passes each value an Rx stream emits to the optional success lambda in a ResultCallbacks, and
 * each error to the optional error lambda after the base handling runs.
 */
package com.mt.trader.app.module.similarKline

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks

internal class QuoteSubscriber<T>(private val callbacks: ResultCallbacks<T>) : NBSubscriber<T>() {

    override fun onNext(t: T) {
        callbacks.success?.invoke(t)
    }

    override fun onError(e: ApiException?) {
        super.onError(e)
        callbacks.error?.invoke(e)
    }

}
