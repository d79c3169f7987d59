/*
 * Display contract for MyOptionalPresenter: either a stock list or an empty state, with no error
 * callback.
 */
package com.mt.trader.app.module.quote.examine.content.optional;

import com.lorneza.data.Stock;

import java.util.ArrayList;

public interface MyOptionalView extends com.nortevio.mvp.framework.view.BaseView {

    void showEmpty();

    void showStocks(ArrayList<Stock> stocks);
}
