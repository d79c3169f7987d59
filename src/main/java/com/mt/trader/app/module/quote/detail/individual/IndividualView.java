package com.mt.trader.app.module.quote.detail.individual;

import com.nortevio.mvp.framework.view.BaseView;

/**
 * The view type for IndividualPresenter: the loading, content and error states of the page.
 */
public interface IndividualView extends BaseView {

    void showLoading();

    void showContent();

    void showError();
}
