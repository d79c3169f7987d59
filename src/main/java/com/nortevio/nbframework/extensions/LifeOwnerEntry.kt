/*
 * Tracks the Rx subscriptions made for one LifecycleOwner and unsubscribes them all when the owner
 * is destroyed, also dropping the owner from SubscriptionManager. A keyed subscription replaces
 * and unsubscribes the previous one under the same key.
 */
package com.nortevio.nbframework.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import rx.Subscription
import java.lang.ref.WeakReference

internal class LifeOwnerEntry(lifecycleOwner: LifecycleOwner) : Any() {
    private val subscriptionsByKey: MutableMap<String, Subscription> = mutableMapOf()
    private val subscriptions: MutableList<Subscription> = mutableListOf()
    private val ownerRef: WeakReference<LifecycleOwner>

    fun addSubscription(key: String?, subscription: Subscription) {
        // A null or empty key is never replaced; for add("load", s1) then add("load", s2), s1 is
        // unsubscribed and only s2 stays listed.
        if (!key.isNullOrEmpty()) {
            val oldSubscription = subscriptionsByKey[key]
            if (oldSubscription != null) {
                subscriptions.remove(oldSubscription)
                oldSubscription.unsubscribe()
            }
            subscriptionsByKey[key!!] = subscription
        }
        subscriptions.add(subscription)
    }

    init {
        // The owner is held weakly so the entry does not keep its own SubscriptionManager key
        // alive.
        ownerRef = WeakReference(lifecycleOwner)
        lifecycleOwner.lifecycle.addObserver(
            object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    val lifecycleOwner: LifecycleOwner? = ownerRef.get()
                    if (lifecycleOwner != null) {
                        SubscriptionManager.release(lifecycleOwner)
                        subscriptions.forEach {
                            it.unsubscribe()
                        }
                    }
                }
            })
    }
}
