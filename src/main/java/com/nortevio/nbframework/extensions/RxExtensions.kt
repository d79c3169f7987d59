package com.nortevio.nbframework.extensions

import android.os.SystemClock
import android.view.View
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.Subscription

/**
 * Clicks on the view, at most one per window: a click within windowMillis of the last passed one
 * is dropped, measured on the clock of the UI's events (SystemClock.uptimeMillis). Subscribing sets
 * the view's click listener; unsubscribing clears it.
 */
fun View.throttleClicks(windowMillis: Long): Observable<View> {
    val view = this
    return Observable.create<View>({ emitter ->
        var passed: Long? = null
        view.setOnClickListener {
            val now = SystemClock.uptimeMillis()
            if (passed == null || now - passed!! >= windowMillis) {
                passed = now
                emitter.onNext(it)
            }
        }
        emitter.setCancellation { view.setOnClickListener(null) }
    }, Emitter.BackpressureMode.LATEST)
}

/**
 * Handlers for subscribeBy; each is optional.
 */
class SubscriberHandlers<T> {
    internal var next: ((T) -> Unit)? = null
    internal var error: ((Throwable?) -> Unit)? = null
    internal var completed: (() -> Unit)? = null

    fun onNext(handler: (T) -> Unit) {
        next = handler
    }

    fun onError(handler: (Throwable?) -> Unit) {
        error = handler
    }

    fun onCompleted(handler: () -> Unit) {
        completed = handler
    }
}

/**
 * Subscribes with the handlers set in the block. An error without an onError handler is dropped.
 */
fun <T> Observable<T>.subscribeBy(block: SubscriberHandlers<T>.() -> Unit): Subscription {
    val handlers = SubscriberHandlers<T>().apply(block)
    return subscribe(object : Subscriber<T>() {
        override fun onNext(t: T) {
            handlers.next?.invoke(t)
        }

        override fun onError(e: Throwable?) {
            handlers.error?.invoke(e)
        }

        override fun onCompleted() {
            handlers.completed?.invoke()
        }
    })
}
