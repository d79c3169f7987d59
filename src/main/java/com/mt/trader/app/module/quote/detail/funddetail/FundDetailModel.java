/*
 * Adds nothing to ObservableConverter; FundDetailPresenter calls the stock API directly.
 */
package com.mt.trader.app.module.quote.detail.funddetail;

import com.nortevio.mvp.framework.model.ObservableConverter;

public class FundDetailModel extends ObservableConverter {
}
