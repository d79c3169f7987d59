/*
 * Adapts NBSubscriber to ResultCallbacks: each onNext value goes to success, and an ApiException
 * goes to error after the base handling; unset callbacks are skipped.
 */
package com.velretro.trade.module.trans

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks

class ResultSubscriber(private val callbacks: ResultCallbacks<Any>) : NBSubscriber<Any>() {

    override fun onError(e: ApiException?) {
        super.onError(e)
        callbacks.error?.invoke(e)
    }

    override fun onNext(t: Any) {
        callbacks.success?.invoke(t)
    }

}
