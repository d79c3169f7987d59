package com.mt.trader.app.module.quote.detail.individual;

import com.nortevio.mvp.framework.view.BaseView;

/**
 * Adds no methods to BaseView. It serves as the view type for IndividualPresenter.
 */
public interface IndividualView extends BaseView {

}
