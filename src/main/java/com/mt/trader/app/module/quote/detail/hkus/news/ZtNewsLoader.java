/*
 * Loads one stock's news page by page, using the timestamp of the last item already received as
 * the cursor. createRequest resets that cursor on the first page and sends it with the request.
 * The mapping step then turns each response item into the shared HkUsQuoteNews model and moves the
 * cursor forward. Because the cursor lives in a field updated by each response, pages must be
 * requested in order and one at a time.
 */
package com.mt.trader.app.module.quote.detail.hkus.news;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.detail.hkus.view.PagedListView;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.NewStockNews;
import com.sina.ggt.httpprovider.data.NewStockNewsList;
import com.sina.ggt.httpprovider.data.RequestSingleStock;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;

import java.util.ArrayList;
import java.util.List;

public class ZtNewsLoader extends BaseLoadMorePresenter{

    private Stock stock;
    /**
     * Cursor for the next page: the ctime of the last item in the previous non-empty response. It
     * is null until the first createRequest call sets it.
     */
    private Long lastTime;

    public ZtNewsLoader(PagedListView view, Stock stock) {
        super(view);
        this.stock = stock;
    }

    @Override
    public rx.Observable createRequest() {
        // Page 0 always starts from 0, so a refresh discards any cursor left by earlier pages.
        if (pageIndex == 0) {
            lastTime = 0l;
        }
        // The stock key is market and symbol joined with no separator, and each page asks for 20
        // items after lastTime.
        RequestSingleStock requestSingleStock = new RequestSingleStock(stock.market + stock.symbol, 0, lastTime, 20);
        return HttpApiFactory.getNewStockApi().getZTSingleNewsList(requestSingleStock)
                .map(new rx.functions.Func1<Result<NewStockNewsList>, Result<List<HkUsQuoteNews>>>() {
                    @Override
                    public Result<List<HkUsQuoteNews>> call(Result<NewStockNewsList> response) {
                        // The result always carries a non-null list, which is empty when the
                        // response, its data or its item list is null, so callers see an empty
                        // page rather than null.
                        Result<List<HkUsQuoteNews>> result = new Result<>();
                        List<HkUsQuoteNews> list = new ArrayList<>();
                        result.data = list;
                        if (response != null && response.data != null && response.data.getData() != null) {
                            for (NewStockNews newsListBean : response.data.getData()) {
                                //重新封装一下
                                HkUsQuoteNews newNews = new HkUsQuoteNews();
                                // Copies the display time, title, id, sort timestamp and source
                                // into the fields the shared list model uses.
                                newNews.setCtime_str(newsListBean.getShowTime());
                                newNews.setTitle(newsListBean.getTitle());
                                newNews.setNews_id(newsListBean.getNewsId());
                                newNews.setCtime(newsListBean.getSortTimestamp());
                                newNews.setMedia(newsListBean.getSource());
                                list.add(newNews);
                            }

                            // Only a non-empty page moves the cursor. An empty page leaves
                            // lastTime unchanged, so the next request sends the same cursor.
                            if (list.size() > 0) {
                                lastTime = list.get(list.size() - 1).getCtime();
                            }

                        }
                        return result;
                    }
                });
    }

}
