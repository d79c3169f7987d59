/*
 * Forwards logout results to the ResultCallbacks held in a shared ObjectRef, whose element must be
 * set before events arrive.
 */
package com.mt.trade.ayers.data

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import kotlin.jvm.internal.Ref.ObjectRef

class LogoutSubscriber(private val extObj: ObjectRef<Any?>) : NBSubscriber<Any>() {

    /**
     * Base error handling runs before the error callback.
     */
    override fun onError(e: ApiException) {
        super.onError(e)
        (extObj.element as ResultCallbacks<Any>).error?.invoke(e)
    }

    override fun onNext(obj: Any?) {
        (extObj.element as ResultCallbacks<Any?>).success?.invoke(obj)
    }
}
