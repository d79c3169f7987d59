/*
 * Maps each LifecycleOwner to its LifeOwnerEntry, creating one on the first subscription; the map
 * holds owners weakly, and an entry removes itself when its owner is destroyed.
 */
package com.nortevio.nbframework.extensions

import androidx.lifecycle.LifecycleOwner
import rx.Subscription
import java.util.WeakHashMap

internal object SubscriptionManager {
    private val entries = WeakHashMap<LifecycleOwner, LifeOwnerEntry>()

    /**
     * Both methods synchronize on the object, so concurrent subscribes cannot create two entries
     * for one owner.
     */
    @Synchronized
    fun subscribe(lifecycleOwner: LifecycleOwner, subscription: Subscription, key: String?) {
        val lifeOwnerEntry = kotlin.run {
            if (entries.contains(lifecycleOwner)) {
                entries[lifecycleOwner]!!
            } else {
                val entry = LifeOwnerEntry(lifecycleOwner)
                entries[lifecycleOwner] = entry
                entry
            }
        }
        lifeOwnerEntry.addSubscription(key, subscription)
    }

    @Synchronized
    fun release(lifecycleOwner: LifecycleOwner) {
        entries.remove(lifecycleOwner)
    }
}
