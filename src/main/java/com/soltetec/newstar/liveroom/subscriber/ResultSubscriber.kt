package com.soltetec.newstar.liveroom.subscriber

import rx.Subscriber

/**
 * Subscriber for the live room's requests: a failure of the stream arrives as one
 * [ResultException] in [onError]; by default that is passed on to [onApiError].
 */
abstract class ResultSubscriber<T> : Subscriber<T>() {

    override fun onCompleted() {
    }

    final override fun onError(e: Throwable?) {
        onError(e as? ResultException ?: ResultException(e))
    }

    open fun onError(e: ResultException?) {
        onApiError(e)
    }

    open fun onApiError(e: ResultException?) {
    }
}
