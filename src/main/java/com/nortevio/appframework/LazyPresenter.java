/*
 * Presenter that records whether its content counts as loaded; the flag starts false.
 * LazyFragment's default callbacks set it when the fragment becomes visible and clear it when the
 * fragment is hidden, and finishLoading reports it.
 */
package com.nortevio.appframework;

import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.view.BaseView;

public class LazyPresenter<M extends BaseModel, V extends BaseView> extends BasePresenter<M, V> {
    private boolean loaded;

    public LazyPresenter(V view) {
        super(view);
    }

    public boolean finishLoading() {
        return this.loaded;
    }

    protected void showProgress2() {
        this.loaded = false;
    }

    protected void finishRefresh() {
        this.loaded = true;
    }

    public LazyPresenter(M model, V view) {
        super(model, view);
    }
}
