package com.nortevio.mvp.framework.model;

import rx.Observable;

public class ObservableConverter implements Model {

    /**
     * Values that are already Observable are returned unchanged. All others are passed to
     * Observable.just.
     */
    protected Observable toSubscription(Object object) {
        if (!(object instanceof Observable)) {
            return Observable.just(object);
        } else {
            return (Observable) object;
        }
    }
}
