package com.nortevio.nbframework.extensions.lifecycle

import androidx.lifecycle.LifecycleOwner
import com.nortevio.nbframework.extensions.SubscriptionManager
import rx.Subscription

/**
 * Unsubscribes the subscription when this owner is destroyed. A non-empty key replaces (and
 * unsubscribes) the owner's earlier subscription under the same key.
 */
fun LifecycleOwner.bindSubscription(subscription: Subscription, key: String?) {
    SubscriptionManager.subscribe(this, subscription, key)
}
