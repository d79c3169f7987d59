/*
 * On every finishRefresh, reads the saved optional stocks synchronously from OptionalStockStore
 * and shows them. When the store returns null or nothing, it shows the empty state instead; no
 * request or subscription is involved.
 */
package com.mt.trader.app.module.quote.examine.content.optional;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;

import java.util.ArrayList;
import java.util.List;

public class MyOptionalPresenter extends LazyPresenter<ObservableConverter, MyOptionalView> {
    public MyOptionalPresenter(ObservableConverter model, MyOptionalView view) {
        super(model, view);
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
        // Reading on each refresh picks up stocks added or removed since the last load.
        List<Stock> stocks = OptionalStockStore.getAllStocks();
        if (stocks != null && !stocks.isEmpty()) {
            view.showStocks((ArrayList<Stock>) stocks);
        } else {
            view.showEmpty();
        }
    }
}
