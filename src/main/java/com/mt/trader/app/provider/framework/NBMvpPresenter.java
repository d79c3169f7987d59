/*
 * Generic presenter that extends the framework ActivityPresenter, passing its model and view to
 * the parent constructor; it is the presenter type bound of NBBaseActivity.
 */
package com.mt.trader.app.provider.framework;

import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.presenter.ActivityPresenter;
import com.nortevio.mvp.framework.view.BaseView;

public class NBMvpPresenter<M extends BaseModel, V extends BaseView> extends ActivityPresenter<M, V> {

    public NBMvpPresenter(M m, V v) {
        super(m, v);
    }

}
