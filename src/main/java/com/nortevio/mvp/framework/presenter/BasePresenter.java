/*
 * Holds a presenter's view and model and collects RxJava subscriptions so they can be cancelled
 * together when the owner's lifecycle ends. Adding and cancelling share one lock.
 */
package com.nortevio.mvp.framework.presenter;

import rx.Subscription;

import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.view.BaseView;

public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {

    protected V view;
    protected M model;
    private rx.subscriptions.CompositeSubscription subscriptions;
    //保证多线程下面的安全性
    private Object lock = new Object();
    private io.reactivex.disposables.CompositeDisposable disposables;

    @SuppressWarnings("unchecked")
    public BasePresenter(BaseView view) {
        // Unchecked cast: a view that is not a V fails only where it is used as V.
        this.view = (V) view;
    }

    public BasePresenter(M model, V view) {
        this(view);
        this.model = model;
    }

    public void addSubscription(Subscription rxSubscription) {
        synchronized (lock) {
            // An unsubscribed CompositeSubscription cancels anything added to it at once, so a
            // fresh one is made, letting the presenter subscribe again after unsubscribe.
            if (subscriptions == null || subscriptions.isUnsubscribed()) {
                subscriptions = new rx.subscriptions.CompositeSubscription();
            }
            subscriptions.add(rxSubscription);
        }
    }

    public void unsubscribe() {
        synchronized (lock) {
            if (subscriptions != null) {
                subscriptions.unsubscribe();
            }
            // The RxJava 2 disposables are released under the same lock when present.
            if (this.disposables != null) {
                this.disposables.dispose();
            }
        }
    }
}
