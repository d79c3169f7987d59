/*
 * Loads the watchlist stocks for one market tab from OptionalStockStore as an RxJava Observable
 * and adjusts Hong Kong entries before they reach subscribers. queryStocksByMarket maps the tab's
 * label to a StockMarket and wraps the store result with the inherited toSubscription. loadStocks
 * defers that call, edits the emitted list and runs the work on the io scheduler.
 */
package com.mt.trader.app.module.quote.optional;

import android.text.TextUtils;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.velretro.quoteutils.StockMarketUtils;

import rx.Observable;
import rx.functions.Action1;

import java.util.List;

import rx.schedulers.Schedulers;

public class OptionalStockModel extends ObservableConverter {
    /**
     * Compares the label against HK, US, HZ and HS in turn, using TextUtils.equals so a null label
     * is accepted. Any other value, null included, falls back to the ALL market.
     */
    private Observable<List<Stock>> queryStocksByMarket(String market) {
        if (TextUtils.equals(market, OptionalStockStore.StockMarket.HK.label)) {
            return toSubscription(OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.HK));
        }
        if (TextUtils.equals(market, OptionalStockStore.StockMarket.US.label)) {
            return toSubscription(OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.US));
        }
        if (TextUtils.equals(market, OptionalStockStore.StockMarket.HZ.label)) {
            return toSubscription(OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.HZ));
        }
        if (TextUtils.equals(market, OptionalStockStore.StockMarket.HS.label)) {
            return toSubscription(OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.HS));
        }
        return toSubscription(OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.ALL));
    }

    public Observable<List<Stock>> loadStocks(String market) {
        // defer postpones the store read until subscription time, so each subscriber gets the
        // stocks as they are at that moment. subscribeOn below moves the read off the calling
        // thread.
        return Observable.defer(() -> {
                    return queryStocksByMarket(market);
                }
        ).doOnNext(new Action1<List<Stock>>() {
            @Override
            public void call(List<Stock> stocks) {
                for (int i = 0; i < stocks.size(); i++) {
                    Stock stock = stocks.get(i);
                    //港股修改
                    if (StockMarketUtils.isHkStock(stock)) {
                        String code = stock.market + stock.symbol;
                        if (!StockMarketUtils.isHkIndex(code)) {
                            if ("HKEX".equalsIgnoreCase(stock.market)) {
                                stock.exchange = "HKEX";
                                stock.market = "HKSE";
                            }
                            stock.symbol = stock.getDisplayCode();
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
