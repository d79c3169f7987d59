/*
 * Runs stock searches for the diagnosis search screen and routes each outcome to the view. A
 * non-empty list goes to showStocks, an empty list to hideLoading, and a failure to showEmptyView.
 */
package com.mt.trader.app.module.quote.examine;

import com.mt.trader.app.module.quote.select.examine.ExamineSearchView;
import com.mt.trader.app.provider.framework.NBMvpPresenter;
import com.sina.ggt.httpprovider.data.OldSearchResult;

import rx.Subscriber;
import rx.Subscription;

/**
 * 诊股界面搜索框的Presenter
 */
public class ExamineSearchPresenter extends NBMvpPresenter<ExamineSearchService, ExamineSearchView> {
    private Subscription searchSubscription;

    public ExamineSearchPresenter(ExamineSearchService service, ExamineSearchView view) {
        super(service, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribe();
    }

    public void search(String text, String lastScroll) {
        // The previous request is cancelled first, so a slow earlier search cannot deliver results
        // after a newer one.
        cancelSubscription(searchSubscription);
        searchSubscription = model.searchStocks(text, lastScroll)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OldSearchResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showEmptyView();
                    }

                    @Override
                    public void onNext(OldSearchResult result) {
                        // A null result, data or list makes no view call, so the screen keeps
                        // whatever it showed before.
                        if (result == null || result.data == null || result.data.list == null){
                            // nothing to show
                        } else if (result.data.list.size() == 0) {
                            view.hideLoading();
                        } else {
                            view.showStocks(result.data.list);
                        }
                    }
                });
    }


    /**
     * Null or already-finished subscriptions are skipped.
     */
    public void cancelSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
