/*
 * Model for the profit screen; it adds nothing to ObservableConverter.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.profit;

import com.nortevio.mvp.framework.model.ObservableConverter;

public class ProfitModel extends ObservableConverter {
}
