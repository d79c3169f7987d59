/*
 * Loads the lists shown on the search home screen and pushes each one into SearchHomeView. It
 * loads either saved search history or every optional stock, plus an optional hot-stock list. The
 * fragment sets showHotStocks and showHotSection, and each finishRefresh from LazyPresenter
 * triggers the loads. Each load cancels its own previous subscription first, and onDestroy cancels
 * both.
 */
package com.mt.trader.app.module.search.home;

import android.os.Handler;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.ngt.quotation.data.Quotation;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.optional.OptionalStockModel;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.mt.trader.app.module.search.SearchMode;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.mt.trader.app.provider.framework.SessionEventHandler;

import rx.Subscription;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SearchHomePresenter extends LazyPresenter<SearchHomeRepository,SearchHomeView>{

    private Subscription stocksSubscription;
    private Subscription hotSubscription;
    private boolean firstLoad = true;
    private android.os.Handler handler = new android.os.Handler();
    public boolean showHotStocks = true;
    public boolean showHotSection = true;
    private OptionalStockModel optionalStockSource = new OptionalStockModel();
    private SaveHistorySearchType historyType;
    private SearchMode searchType;

    public SearchHomePresenter(SearchHomeRepository r, SearchHomeView v, SaveHistorySearchType historyType, SearchMode searchType) {
        super(r, v);
        this.historyType = historyType;
        this.searchType = searchType;
    }

    @Override
    public void finishRefresh() {
        // Both branches reload; later calls first drop anything queued on handler.
        super.finishRefresh();
        if (firstLoad) {
            firstLoad = false;
            refreshData();
        } else {
            handler.removeCallbacksAndMessages(null);
            refreshData();
        }
    }



    private void refreshData() {
        // showHotStocks picks the source that feeds onSearchResult, while showHotSection
        // separately gates the hot request.
        if(showHotStocks){
            loadHistoryStocks();
        }else{
            loadAllStocks();
        }
        if (showHotSection) {
            loadHotStocks();
        }
    }

    private void loadHotStocks() {
        cancelSubscription(hotSubscription);
        // AI_EXAMINE mode reads hot stocks from the AI endpoint; every other mode uses the
        // standard list. Both observables already deliver on the main thread.
        if(searchType == SearchMode.AI_EXAMINE){
            hotSubscription = model.fetchHotStocksAI().subscribe(new SessionEventHandler<List<Quotation>>() {
                @Override
                public void onNext(List<Quotation> list) {
                    view.onHotStocks(list);
                }
            });
        }else {
            hotSubscription = model.fetchHotStocks().subscribe(new SessionEventHandler<List<Quotation>>() {
                @Override
                public void onNext(List<Quotation> list) {
                    view.onHotStocks(list);
                }
            });
        }
    }

    private void loadAllStocks() {
        cancelSubscription(stocksSubscription);
        // The ALL label requests optional stocks from every market group; the results switch to
        // the main thread before they reach the view.
        stocksSubscription = optionalStockSource.loadStocks(OptionalStockStore.StockMarket.ALL.label)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<List<Stock>>() {
                    @Override
                    public void onNext(List<Stock> stocks) {
                        view.onSearchResult(stocks);
                    }
                });
    }

    private void loadHistoryStocks() {
        cancelSubscription(stocksSubscription);
        // No observeOn here: loadHistory emits synchronously on subscribe, so onSearchResult runs
        // on the thread that called finishRefresh.
        stocksSubscription = model.loadHistory(historyType).subscribe(new SessionEventHandler<List<Stock>>() {
            @Override
            public void onNext(List<Stock> stocks) {
                view.onSearchResult(stocks);
            }
        });
    }

    private void cancelSubscription(Subscription subscription) {
        // Null-safe and skips subscriptions that have already ended, so it is harmless before the
        // first load.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        cancelSubscription(stocksSubscription);
        cancelSubscription(hotSubscription);
    }
}
