package com.nortevio.mvp.framework.presenter;

import h.l;

import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.view.BaseView;

public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {

    protected BaseView view;
    protected BaseModel model;
    private h.s.b_2 subscriptions;
    //保证多线程下面的安全性
    private Object lock = new Object();
    private d.a.f.a disposables;

    public BasePresenter(BaseView view) {
        this.view = view;
    }

    public BasePresenter(M model, V view) {
        this(view);
        this.model = model;
    }

    public void addSubscription(l rxSubscription) {
        synchronized (lock) {
            // A missing or already unsubscribed container is replaced, so subscriptions added
            // after unsubscribe() are still tracked.
            if (subscriptions == null || subscriptions.isUnsubscribed()) {
                subscriptions = new h.s.b_2();
            }
            subscriptions.a(rxSubscription);
        }
    }

    public void unsubscribe() {
        // This uses the same lock as addSubscription, so an add cannot interleave with teardown.
        synchronized (lock) {
            if (subscriptions != null) {
                subscriptions.unsubscribe();
            }
            if (this.disposables != null) {
                this.disposables.d();
            }
        }
    }
}
