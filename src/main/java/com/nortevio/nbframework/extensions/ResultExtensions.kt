package com.nortevio.nbframework.extensions

import androidx.lifecycle.LifecycleOwner
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Passes each item to the callbacks' success handler and any error, as an ApiException, to their
 * error handler.
 */
internal class CallbacksSubscriber<T>(private val callbacks: ResultCallbacks<T>) : NBSubscriber<T>() {
    override fun onNext(t: T) {
        callbacks.success?.invoke(t)
    }

    override fun onError(e: ApiException?) {
        callbacks.error?.invoke(e)
    }
}

private fun <T> Observable<T>.subscribeCallbacks(
    owner: LifecycleOwner?,
    callbacks: ResultCallbacks<T>,
    subscribeOn: Scheduler?,
    observeOn: Scheduler?
): Subscription {
    var observable = this
    if (subscribeOn != null) {
        observable = observable.subscribeOn(subscribeOn)
    }
    if (observeOn != null) {
        observable = observable.observeOn(observeOn)
    }
    val subscription = observable.subscribe(CallbacksSubscriber(callbacks))
    if (owner != null) {
        // Unsubscribed when the owner is destroyed.
        SubscriptionManager.subscribe(owner, subscription, null)
    }
    return subscription
}

/**
 * Subscribes with the callbacks: on the io scheduler when subscribeOnIo, results on the main
 * thread when observeOnMain; bound to the owner's lifecycle when there is one.
 */
fun <T> Observable<T>.execute(owner: LifecycleOwner?, callbacks: ResultCallbacks<T>): Subscription {
    return subscribeCallbacks(
        owner, callbacks,
        if (callbacks.subscribeOnIo) Schedulers.io() else null,
        if (callbacks.observeOnMain) AndroidSchedulers.mainThread() else null
    )
}

/**
 * As execute(owner, callbacks), with the callbacks set up by the block.
 */
fun <T> Observable<T>.execute(owner: LifecycleOwner?, block: ResultCallbacks<T>.() -> Unit): Subscription {
    return execute(owner, ResultCallbacks<T>().apply(block))
}

/**
 * Subscribes the given subscriber on the io scheduler and hands it the results on the main thread.
 */
fun <T> Observable<T>.bindResultCallbacks(subscriber: Subscriber<in T>): Subscription {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
}

/**
 * Works on the computation scheduler and hands the results to the callbacks on the main thread.
 */
fun <T> Observable<T>.runOnComputationToMain(result: ResultCallbacks<T>): Subscription {
    return subscribeCallbacks(null, result, Schedulers.computation(), AndroidSchedulers.mainThread())
}
