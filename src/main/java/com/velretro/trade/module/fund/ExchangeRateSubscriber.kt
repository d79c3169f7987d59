/*
 * Adapts an NBSubscriber to a ResultCallbacks holder. Errors get the base handling and then go to
 * the error callback, and each emitted rate bean must be non-null when it is passed to the success
 * callback.
 */
package com.velretro.trade.module.fund

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.sina.ggt.httpprovider.data.ExechangeBean

class ExchangeRateSubscriber constructor(private val callbacks: ResultCallbacks<ExechangeBean>) :
    NBSubscriber<ExechangeBean>() {
    override fun onError(exception: ApiException?) {
        super.onError(exception)
        callbacks?.error?.invoke(exception)
    }

    override fun onNext(t: ExechangeBean?) {
        callbacks?.success?.invoke(t!!)
    }
}
