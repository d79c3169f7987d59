/*
 * Fetches one symbol's fund-flow data through two independent requests whose results are delivered
 * on the main thread. The first returns today's totals, from which the presenter derives the net
 * inflow of very large and of large orders; the second returns the last five days. Each call of
 * requestFundDetail first unsubscribes both pending requests, and onDestroy does the same, so no
 * callback reaches the view after teardown. The two requests may finish in either order, and each
 * reports its own failure through showError.
 */
package com.mt.trader.app.module.quote.detail.funddetail;

import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.FundDetailInfo;
import com.sina.ggt.httpprovider.data.Result;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the stock's fund flow: today's totals (also split into the net inflow of very large and of
 * large orders) and the last five days. A new request drops the pending ones, so an older answer
 * cannot overwrite a newer one.
 */
public class FundDetailPresenter extends NBAppPresenter<FundDetailModel, FundDetailView> {

    /**
     * Handles of the requests in flight; replaced on every requestFundDetail call and dropped in
     * onDestroy.
     */
    private Subscription todaySubscription;
    private Subscription fiveDaysSubscription;

    public FundDetailPresenter(FundDetailModel model, FundDetailView view) {
        super(model, view);
    }

    public void requestFundDetail(String symbol) {
        // Unsubscribing before reassigning matters: once a handle is overwritten, its request can
        // no longer be cancelled.
        unsubscribeQuietly(todaySubscription);
        unsubscribeQuietly(fiveDaysSubscription);

        todaySubscription = HttpApiFactory.getXltgStockApi().getRecentFundInfo(symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<FundDetailInfo>>() {
                    @Override
                    public void onNext(Result<FundDetailInfo> result) {
                        FundDetailInfo info = result == null ? null : result.data;
                        // A missing body counts as an error, so neither today's figures nor the
                        // net values are shown.
                        if (info == null) {
                            view.showError();
                            return;
                        }
                        view.showTodayInfo(info);
                        // The view receives very large first, then large. Example: veryLargeIn 500
                        // and veryLargeOut 300 give 200.
                        ArrayList<Double> values = new ArrayList<>();
                        values.add(info.veryLargeIn - info.veryLargeOut);
                        values.add(info.largeIn - info.largeOut);
                        view.showDailyValues(values);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        view.showError();
                    }
                });

        fiveDaysSubscription = HttpApiFactory.getXltgStockApi().getFiveDaysFundInfo(symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<List<FundDetailInfo>>>() {
                    @Override
                    public void onNext(Result<List<FundDetailInfo>> result) {
                        // A null body is passed on as null, so the view has to accept it.
                        view.showFiveDayInfos(result == null ? null : result.data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        view.showError();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeQuietly(todaySubscription);
        unsubscribeQuietly(fiveDaysSubscription);
    }

    private void unsubscribeQuietly(Subscription subscription) {
        // The handle is null before the first request; an already finished subscription is left
        // alone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
