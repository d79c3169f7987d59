/*
 * Callbacks the presenter uses to hand the fragment its search history and its filtered hot
 * quotations.
 */
package com.mt.trader.app.module.similarKline.search;

import com.nortevio.mvp.framework.view.BaseView;
import com.nortevio.ngt.quotation.data.Quotation;
import com.lorneza.data.Stock;

import java.util.List;

public interface SimSearchView extends BaseView {
    void showStockHistory(List<Stock> stocks);

    void showHotQuotations(List<Quotation> quotes);
}
