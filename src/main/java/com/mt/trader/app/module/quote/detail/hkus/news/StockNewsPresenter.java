/*
 * Loads pages of stock news. createRequest builds a request keyed by market plus symbol, using
 * lastSortTimestamp as a cursor and asking for 20 items. It converts the response into a Result
 * holding a list of StockNews, which the base presenter then routes to the view. The cursor
 * restarts at 0 whenever pageIndex is 0, and after each non-empty page it moves to that page's
 * last sortTimestamp. useCustomResultCheck returns true, so the base presenter judges results with
 * isResultSuccess.
 */
package com.mt.trader.app.module.quote.detail.hkus.news;

import com.nortevio.nbframework.ApiException;
import com.nortevio.nbframework.NBSubscriber;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.detail.hkus.view.PagedListView;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.NewStockNews;
import com.sina.ggt.httpprovider.data.NewStockNewsList;
import com.sina.ggt.httpprovider.data.RequestSingleStock;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockNews;

import java.util.ArrayList;
import java.util.List;

public class StockNewsPresenter extends BaseLoadMorePresenter {
    private Stock stock;
    private String stockKey;
    private long lastSortTimestamp;

    /**
     * The same list instance is cleared and refilled on every conversion and then placed in each
     * returned Result, so an earlier Result's data changes when the next page is converted.
     */
    List<StockNews> newsList = new ArrayList<>();

    public StockNewsPresenter(PagedListView view, Stock stock) {
        super(view);
        this.stockKey = stockKey;
        this.stock = stock;
    }

    /**
     * Copies code and message from the response. When data is present, it is cast to
     * NewStockNewsList and each item becomes a StockNews with a fresh AttributeBean and the item's
     * title, sortTimestamp, showTime, newsId and source. When data is null, the new Result's data
     * is never set.
     */
    private Result convertNews(Result result) {
        Result newResult = new Result();
        newResult.code = result.code;
        newResult.message = result.message;
        if (result != null) {
            if (result.data != null) {
                newsList.clear();
                NewStockNewsList newStockNewsList = (NewStockNewsList) result.data;
                List<NewStockNews> items = newStockNewsList.getData();
                for (int i = 0; i < items.size(); i++) {
                    NewStockNews newStockNews = items.get(i);
                    StockNews news = new StockNews();
                    news.attribute = new StockNews.AttributeBean();
                    news.title = newStockNews.getTitle();
                    news.sortTimestamp = newStockNews.getSortTimestamp();
                    news.showTime = newStockNews.getShowTime();
                    news.newsId = newStockNews.getNewsId();
                    news.source = newStockNews.getSource();
                    newsList.add(news);
                }
                // The cursor moves only when the page has items, so an empty page leaves it where
                // it was.
                if (newsList.size() > 0) {
                    lastSortTimestamp = newsList.get(newsList.size() - 1).getSortTimestamp();
                }
                newResult.data = newsList;
            }
        }
        return newResult;
    }

    @Override
    public boolean useCustomResultCheck() {
        return true;
    }

    @Override
    public rx.Observable createRequest() {
        // pageIndex is 0 after a reset by requestPage (firstPageIndex is 0), so this starts from
        // the newest news again.
        if (pageIndex == 0) {
            lastSortTimestamp = 0;
        }

        // The key joins market and symbol with no separator. For example, "HK" and "00700" give
        // "HK00700".
        RequestSingleStock request = new RequestSingleStock(stock.market + stock.symbol, 0, lastSortTimestamp, 20);
        rx.Observable<Result> result = HttpApiFactory.getNewStockApi().getZTSingleNewsList(request)
                .map(response -> convertNews(response))
                .cache();

        // Subscribing here starts the request right away and sends errors to NBSubscriber's
        // handling. onNext does nothing because the base presenter handles the data.
        result.subscribe(new NBSubscriber<Result>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onNext(Result result) {
            }
        });

        return result;
    }
}
