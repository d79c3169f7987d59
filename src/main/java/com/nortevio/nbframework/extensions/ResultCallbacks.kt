/*
 * Holds a request's success and error callbacks and its boolean settings; onError accepts a
 * handler for any Throwable, which also fits the ApiException slot.
 */
package com.nortevio.nbframework.extensions

import com.nortevio.nbframework.ApiException

open class ResultCallbacks<T> {
    var success: ((T) -> Unit)? = null
    var error: ((ApiException?) -> Unit)? = null
    var loading: Boolean = false
    var subscribeOnIo: Boolean = true
    var observeOnMain: Boolean = true
    var enabled = true
        private set

    fun onError(err: (Throwable?) -> Unit) {
        error = err
    }

    fun onSuccess(succ: (T) -> Unit) {
        success = succ
    }
}
