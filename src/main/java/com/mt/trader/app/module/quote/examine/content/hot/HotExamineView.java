/*
 * Display contract that HotExaminePresenter uses: a stock list, an empty state or an error state.
 */
package com.mt.trader.app.module.quote.examine.content.hot;

import com.lorneza.data.Stock;

import java.util.ArrayList;

public interface HotExamineView extends com.nortevio.mvp.framework.view.BaseView {

    void showEmpty();

    void showError();

    void showStocks(ArrayList<Stock> stocks);
}
