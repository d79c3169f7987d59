/*
 * Loads hot-diagnosis stocks through HotExamineModel and maps the outcome to one of the view's
 * three states. Each finishRefresh cancels the previous request before starting a new one, and
 * onDestroy cancels the pending one. At most one subscription is held at a time.
 */
package com.mt.trader.app.module.quote.examine.content.hot;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.nbframework.ApiException;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.quotedata.rate.StockUtils;
import com.lorneza.data.Stock;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.data.Result;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class HotExaminePresenter extends LazyPresenter<HotExamineModel, HotExamineView> {

    private Subscription subscription;
    public HotExaminePresenter(HotExamineModel model, HotExamineView hotExamineView) {
        super(model, hotExamineView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null){
            subscription.unsubscribe();
        }
    }

    @Override
    public void showProgress2() {
        super.showProgress2();
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
        // Dropping the earlier subscription stops an older response from arriving after a newer
        // one and overwriting the list.
        if (subscription != null){
            subscription.unsubscribe();
        }
        subscription = model.fetchHotExamineStocks().subscribe(new SessionEventHandler<Result<List<Quotation>>>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                view.showError();
            }

            @Override
            public void onNext(Result<List<Quotation>> result) {
                // A successful result with items shows the list, and success with null or no items
                // shows the empty state. Any other code shows the error state.
                if (result.isSuccess()) {
                    if (result.data != null && !result.data.isEmpty()) {
                        view.showStocks(toStockList(result.data));
                    } else {
                        view.showEmpty();
                    }
                } else {
                    view.showError();
                }
            }
        });
    }

    /**
     * Converts each Quotation in order with StockUtils.fromSinaQuotation; an empty input gives an
     * empty list.
     */
    private ArrayList<Stock> toStockList(List<Quotation> quotations) {
        ArrayList<Stock> stocks = new ArrayList<>();
        for (int i = 0, length = quotations.size(); i < length; i++) {
            stocks.add(StockUtils.fromSinaQuotation(quotations.get(i)));
        }

        return stocks;
    }
}
