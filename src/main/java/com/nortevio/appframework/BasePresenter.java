/*
 * Presenter base for BaseFragment screens that adds two empty hooks. The fragment calls one when
 * it is hidden or shown and the other when its user-visible hint changes, and each call passes
 * whether the fragment is added.
 */
package com.nortevio.appframework;

import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.view.BaseView;

public class BasePresenter<M extends BaseModel, V extends BaseView> extends com.nortevio.mvp.framework.presenter.FragmentPresenter<M, V> {
    public BasePresenter(V view) {
        super(view);
    }

    public BasePresenter(M model, V view) {
        super(model, view);
    }

    protected void onHiddenChanged2(boolean hidden, boolean added) {
    }

    protected void onUserVisibleHintChanged(boolean isVisibleToUser, boolean added) {
    }
}
