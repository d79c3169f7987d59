package com.mt.trade.base.stock

import androidx.lifecycle.LifecycleOwner
import com.nortevio.nbframework.extensions.SubscriptionManager
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Sets up the callbacks of one trade request and subscribes it: the request runs on the io
 * scheduler and its results arrive on the main thread, errors as a TradeResultException. With an
 * owner, the subscription is bound to the owner's lifecycle under the key given to subscribe.
 */
class SubscriberBuilder<T>(private val observable: Observable<out T>, private val owner: LifecycleOwner?) {
    private val holder = CallbackHolder<T>()

    fun onSuccess(block: (T) -> Unit): SubscriberBuilder<T> {
        holder.success(block)
        return this
    }

    fun onError(block: (TradeResultException) -> Unit): SubscriberBuilder<T> {
        holder.error(block)
        return this
    }

    fun subscribe(key: String?): Subscription {
        var scheduled: Observable<out T> = observable
        if (holder.subscribeOnIo) {
            scheduled = scheduled.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(HolderSubscriber(holder))
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscription, key)
        }
        return subscription
    }
}

fun <T> Observable<out T>.asSubscriber(owner: LifecycleOwner?): SubscriberBuilder<T> = SubscriberBuilder(this, owner)
