package com.mt.trader.app.provider.framework;

import rx.Subscriber;

/**
 * Subscriber for callers that only handle values: completion and errors are ignored.
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
