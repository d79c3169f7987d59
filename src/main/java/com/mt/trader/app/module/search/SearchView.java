package com.mt.trader.app.module.search;

import com.lorneza.data.Stock;
import com.nortevio.mvp.framework.view.BaseView;

import java.util.List;

/**
 * View side of a search box: a list of found stocks, nothing found, or a failed search.
 */
public interface SearchView extends BaseView {
    void showStocks(List<Stock> data);

    void hideLoading();

    void showEmptyView();
}
