/*
 * Collects request handles so they can be cancelled together, after which new handles are ignored.
 */
package com.lorneza.socketprovider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionGroup {
    private volatile boolean cancelled;
    private List<PendingRequest> subscriptions = new CopyOnWriteArrayList<>();

    /**
     * Synchronized with cancelAll, so a concurrent add is either cancelled with the rest or
     * rejected, and a rejected handle is left uncancelled.
     */
    public synchronized void add(PendingRequest request) {
        if (cancelled) {
            return;
        }
        subscriptions.add(request);
    }


    public boolean isCancelled() {
        return cancelled;
    }

    public synchronized void cancelAll() {
        if (!cancelled) {
            cancelled = true;
            for (PendingRequest subscription : subscriptions) {
                subscription.cancel();
            }
        }
    }
}
