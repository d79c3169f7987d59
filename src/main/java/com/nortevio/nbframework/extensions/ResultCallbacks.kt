package com.nortevio.nbframework.extensions

import com.nortevio.nbframework.ApiException

open class ResultCallbacks<T> {
    var success: ((T) -> Unit)? = null
        private set
    var error: ((ApiException) -> Unit)? = null
        private set
    var loading: Boolean = false
    var enabled = true
        private set

    /**
     * Each setter replaces any earlier handler, and only one of each is kept.
     */
    fun onError(err: (Throwable) -> Unit) {
        error = err
    }

    fun onSuccess(succ: (T) -> Unit) {
        success = succ
    }
}
