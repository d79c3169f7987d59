/*
 * Loads two lists for SimSearchView from SearchHomeRepository: the saved similar K-line search
 * history, and hot stocks filtered down to the sz and sh markets. finishRefresh calls loadData,
 * which starts both loads. Each load cancels its own earlier subscription before subscribing
 * again, so repeated refreshes leave at most one live request per list. onDestroy cancels both.
 */
package com.mt.trader.app.module.similarKline.search;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.ngt.quotation.data.Quotation;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.mt.trader.app.module.search.home.SearchHomeRepository;
import com.mt.trader.app.provider.framework.SessionEventHandler;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

public class SimSearchPresenter extends LazyPresenter<SearchHomeRepository, SimSearchView> {
    /**
     * Kept so that a new history load or onDestroy can cancel the earlier one.
     */
    private Subscription searchSubscription;
    private Subscription quotationSubscription;

    public SimSearchPresenter(SearchHomeRepository model, SimSearchView view) {
        super(model, view);
    }

    private void loadData() {
        loadSearchHistory();
        loadHotQuotations();
    }

    private void loadHotQuotations() {
        // Cancels any quotation request still in flight before starting a new one.
        unsubscribeQuietly(quotationSubscription);
        quotationSubscription = model.fetchHotStocks().subscribe(new SessionEventHandler<List<Quotation>>() {
            @Override
            public void onNext(List<Quotation> quotations) {
                // Only Shanghai and Shenzhen listings are supported here
                List<Quotation> list = new ArrayList<>();
                // Null or empty input still yields an empty list, which the adapter treats as "no
                // hot row".
                if (quotations != null && quotations.size() > 0) {
                    for (int i = 0; i < quotations.size(); i++) {
                        // Matches without regard to case. Example: "SZ" and "sh" pass; "hk" or a
                        // null market is dropped, since equalsIgnoreCase(null) is false.
                        if ("sz".equalsIgnoreCase(quotations.get(i).market) ||
                                "sh".equalsIgnoreCase(quotations.get(i).market)) {
                            list.add(quotations.get(i));
                        }
                    }
                }

                view.showHotQuotations(list);
            }
        });
    }

    private void loadSearchHistory() {
        unsubscribeQuietly(searchSubscription);
        // Reads the same key that SimSearchNavigator saves under, so newly picked stocks show up
        // on the next load.
        searchSubscription = model.loadHistory(SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY)
                .subscribe(new SessionEventHandler<List<Stock>>() {
                    @Override
                    public void onNext(List<Stock> stocks) {
                        // Passed on unchanged; the adapter trims the list to nine entries.
                        view.showStockHistory(stocks);
                    }
                });
    }

    private void unsubscribeQuietly(Subscription subscription) {
        // Null or already-finished subscriptions are skipped, so this can be called at any time.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
        // Calls super first, then reloads both lists.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeQuietly(searchSubscription);
        unsubscribeQuietly(quotationSubscription);
    }
}
