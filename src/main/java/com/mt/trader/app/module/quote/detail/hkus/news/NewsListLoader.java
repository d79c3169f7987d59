/*
 * Supplies the paged news request for one stock: the base load-more presenter keeps pageIndex and
 * calls createRequest to build the call for each page.
 */
package com.mt.trader.app.module.quote.detail.hkus.news;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.detail.hkus.view.PagedListView;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.QuoteListApi;

public class NewsListLoader extends BaseLoadMorePresenter {

    private Stock stock;

    public NewsListLoader(PagedListView view, Stock stock) {
        super(view);
        this.stock = stock;
    }

    @Override
    public rx.Observable createRequest() {
        QuoteListApi quoteListApi = HttpApiFactory.getQuoteListApi();
        // Each page asks for 20 items keyed by market, symbol and the current pageIndex; the last
        // argument is passed as the fixed string "2".
        return quoteListApi.getNewsList(stock.market, stock.symbol, pageIndex, 20, "2");
    }
}
