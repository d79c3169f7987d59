/*
 * Generic presenter that extends the framework BasePresenter, passing its model and view straight
 * to it and adding nothing else.
 */
package com.mt.trader.app.provider.framework;

import com.nortevio.appframework.BasePresenter;
import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.view.BaseView;

public class NBAppPresenter<M extends BaseModel, V extends BaseView> extends BasePresenter<M, V> {

    public NBAppPresenter(M m, V v) {
        super(m, v);
    }

}
