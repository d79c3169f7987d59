/*
 * Turns a market label into an Observable of the stocks saved for that market, read from
 * OptionalGroupCache. The labels HK, US and HS each select their own group. Any other string, null
 * included, falls through to the ALL group, so a caller never gets an error for an unknown market.
 */
package com.mt.trader.app.module.quote.setting.fragment.model;

import android.text.TextUtils;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.optional.group.OptionalGroupCache;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;

import rx.Observable;

import java.util.List;

public class OptionalStockModel extends ObservableConverter {
    /**
     * Each branch passes the very label it just matched, so the result depends only on which of
     * the four groups is chosen.
     */
    public Observable<List<Stock>> getStocksByMarket(String market) {
        if (TextUtils.equals(market, OptionalStockStore.StockMarket.HK.label)) {
            return toSubscription(OptionalGroupCache.getGroupStocks(OptionalStockStore.StockMarket.HK.label));
        } else if (TextUtils.equals(market, OptionalStockStore.StockMarket.US.label)) {
            return toSubscription(OptionalGroupCache.getGroupStocks(OptionalStockStore.StockMarket.US.label));
        }else if (TextUtils.equals(market, OptionalStockStore.StockMarket.HS.label)) {
            return toSubscription(OptionalGroupCache.getGroupStocks(OptionalStockStore.StockMarket.HS.label));
        } else {
            // Reached for null, an empty string or any label other than HK, US or HS.
            return toSubscription(OptionalGroupCache.getGroupStocks(OptionalStockStore.StockMarket.ALL.label));
        }
    }
}
