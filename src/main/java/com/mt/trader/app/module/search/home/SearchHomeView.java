/*
 * Callbacks the presenter uses to hand lists to the search home screen: result or history stocks,
 * and hot-stock quotations.
 */
package com.mt.trader.app.module.search.home;

import com.nortevio.mvp.framework.view.BaseView;
import com.nortevio.ngt.quotation.data.Quotation;
import com.lorneza.data.Stock;

import java.util.List;

public interface SearchHomeView extends BaseView {

        void onSearchResult(List<Stock> list);

        void onHotStocks(List<Quotation> list);

}
