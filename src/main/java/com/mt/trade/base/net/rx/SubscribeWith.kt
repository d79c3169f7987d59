package com.mt.trade.base.net.rx

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Subscribes on the io thread and delivers to the callbacks set up by init on the main thread.
 * Errors arrive as the ApiException NBSubscriber builds from them.
 */
fun <T> Observable<T>.subscribeWith(init: ResultCallbacks<T>.() -> Unit): Subscription {
    val callbacks = ResultCallbacks<T>().apply(init)
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : NBSubscriber<T>() {
            override fun onNext(t: T) {
                callbacks.success?.invoke(t)
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                callbacks.error?.invoke(e)
            }
        })
}
