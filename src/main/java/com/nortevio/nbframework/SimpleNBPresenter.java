/*
 * Presenter base that hands model and view straight to BasePresenter and adds nothing.
 */
package com.nortevio.nbframework;

import com.nortevio.appframework.BasePresenter;
import com.nortevio.mvp.framework.model.Model;
import com.nortevio.mvp.framework.view.BaseView;

public class SimpleNBPresenter<M extends Model, V extends BaseView> extends BasePresenter<M, V> {

    public SimpleNBPresenter(M model, V view) {
        super(model, view);
    }
}
