/*
 * Adapts NBSubscriber to ResultCallbacks. A result goes to the success block, and a non-null
 * ApiException goes to the error block after the base class handles it. Either block may be unset.
 */
package com.nortevio.quotation.list

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.sina.ggt.httpprovider.data.BannerResult

class PushMessageSubscriber(private val callbacks: ResultCallbacks<BannerResult?>): NBSubscriber<BannerResult?>() {
    override fun onError(e: ApiException?) {
        super.onError(e)
        e?.let { callbacks.error?.invoke(it) }
    }
    override fun onNext(t: BannerResult?) {
        callbacks.success?.invoke(t)
    }
}
