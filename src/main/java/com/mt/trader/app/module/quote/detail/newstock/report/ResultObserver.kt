/*
 * Adapts `ResultCallbacks` to `NBSubscriber`. Each emitted value is cast to the IPO result type
 * and passed to `success`. Errors go through the base `onError` before reaching `error`.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult
import com.sina.ggt.httpprovider.data.Result

class ResultObserver(private val callbacks: ResultCallbacks<Result<HotHKNewIPOResult>>) :
    NBSubscriber<Any>() {

    override fun onNext(t: Any?) {
        // The cast is unchecked at run time because of generic erasure.
        @Suppress("UNCHECKED_CAST")
        callbacks.success?.invoke(t as Result<HotHKNewIPOResult>)
    }

    override fun onError(e: ApiException?) {
        // The base handling runs first, and then the callback sees the same exception, which may
        // be null.
        super.onError(e)
        callbacks.error?.invoke(e)
    }
}
