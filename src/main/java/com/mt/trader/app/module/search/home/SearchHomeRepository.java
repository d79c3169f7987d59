/*
 * Supplies the observables behind the search home screen: saved history read from
 * SearchHistoryStore, and two hot-stock feeds fetched over HTTP. Both hot feeds split the response
 * into single items and map each to a Quotation holding name, code, market and exchange. They then
 * collect the items into one list and deliver it on the Android main thread.
 */
package com.mt.trader.app.module.search.home;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.nortevio.ngt.quotation.data.Quotation;
import com.lorneza.data.Stock;
import com.mt.trader.app.util.SearchHistoryStore;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SearchAIHotStock;
import com.sina.ggt.httpprovider.data.SearchHotStock;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.List;

public class SearchHomeRepository extends ObservableConverter {

    public Observable<List<Stock>> loadHistory(SaveHistorySearchType historySearchType) {
        // Reads the store only when subscribed, then emits that one list synchronously on the
        // subscribing thread.
        return Observable.create(new Observable.OnSubscribe<List<Stock>>() {
            @Override
            public void call(Subscriber<? super List<Stock>> o) {
                o.onNext(SearchHistoryStore.load(NBApplication.getInstance(), historySearchType));
            }
        });
    }


    public Observable<List<Quotation>> fetchHotStocks() {
        return HttpApiFactory.getQuoteApi().getHotStockList()
                .flatMap(new Func1<Result<SearchHotStock>, Observable<SearchHotStock.HotStock>>() {
                    @Override
                    public Observable<SearchHotStock.HotStock> call(Result<SearchHotStock> rs) {
                        // A null list becomes an empty stream. toList then still emits an empty
                        // list, which the fragment treats as having no hot stocks.
                        if (rs.data.list != null) {
                            return Observable.from(rs.data.list);
                        }
                        return Observable.empty();
                    }
                })
                .map(new Func1<SearchHotStock.HotStock, Quotation>() {

                    // For example, a response with three hot stocks yields three Quotations, in
                    // response order, which toList gathers into one list.
                    @Override
                    public Quotation call(SearchHotStock.HotStock stock) {
                        Quotation stockInfo = new Quotation();
                        stockInfo.name = stock.name;
                        stockInfo.code = stock.code;
                        stockInfo.market = stock.market;
                        stockInfo.exchange = stock.exchange;
                        return stockInfo;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Quotation>> fetchHotStocksAI() {
        return HttpApiFactory.getQuoteListApi().getHotStockListAI()
                .flatMap(new Func1<Result<List<SearchAIHotStock>>, Observable<SearchAIHotStock>>() {
                    @Override
                    public Observable<SearchAIHotStock> call(Result<List<SearchAIHotStock>> rs) {
                        // Here the payload is the list itself, so a null data field gives an empty
                        // result list.
                        if (rs.data != null) {
                            return Observable.from(rs.data);
                        }
                        return Observable.empty();
                    }
                })
                .map(new Func1<SearchAIHotStock, Quotation>() {
                    @Override
                    public Quotation call(SearchAIHotStock stock) {
                        Quotation stockInfo = new Quotation();
                        // The AI payload uses capitalized field names, and Symbol supplies the
                        // Quotation code.
                        stockInfo.name = stock.Name;
                        stockInfo.code = stock.Symbol;
                        stockInfo.market = stock.Market;
                        stockInfo.exchange = stock.Exchange;
                        return stockInfo;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread());
    }

}
