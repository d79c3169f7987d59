/*
 * Bridges an NBSubscriber to ResultCallbacks: each emitted item is cast to SmsResult for success,
 * and an ApiException, possibly null, reaches error after the superclass handler runs.
 */
package com.velretro.trade.module.account.pwd

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.sina.ggt.httpprovider.data.SmsResult

class VerifyCodeSubscriber(private val callbacks: ResultCallbacks<SmsResult>) : NBSubscriber<Any>() {
    override fun onError(e: ApiException?) {
        super.onError(e)
        callbacks.error?.invoke(e)
    }

    override fun onNext(t: Any) {
        callbacks.success?.invoke(t as SmsResult)
    }
}
