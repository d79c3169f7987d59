package com.mt.trader.app.module.main;

import com.mt.trader.app.provider.framework.NBMvpPresenter;

/**
 * Presenter of the main screen; the screen asks it for nothing beyond the base presenter's work.
 */
public class MainPresenter extends NBMvpPresenter<MainModel, MainContract> {

    public MainPresenter(MainModel model, MainContract view) {
        super(model, view);
    }
}
