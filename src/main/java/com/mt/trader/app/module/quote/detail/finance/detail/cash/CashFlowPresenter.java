/*
 * Loads a stock's cash-flow statement once and serves every period tab from that single result.
 * Each public load method passes a type code from 1 to 5 to fetchData. fetchData either reuses the
 * cached Procf or starts one network request, whose result it hands to handleResult on the main
 * thread. handleResult caches the data and routes it to a show method, which filters it, maps the
 * dates and drives the CashFlowView. subscription holds the request in flight so it can be
 * cancelled by a new request or in onDestroy.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.cash;

import com.nortevio.mvp.framework.model.BaseModel;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.nortevio.nbframework.ApiException;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.F10Param;
import com.sina.ggt.httpprovider.data.F10Result;
import com.sina.ggt.httpprovider.data.Procf;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CashFlowPresenter extends NBAppPresenter<BaseModel, CashFlowView> {

    private Subscription subscription;
    /**
     * Written by handleResult on each result and never reset to null, so after the first response
     * this presenter makes no further request.
     */
    private Procf lastProcf;

    public CashFlowPresenter(CashFlowView view) {
        super(new ObservableConverter(), view);
    }

    public void loadAllReports(final String code) {
        fetchData(code, 1);
    }

    public void loadYears(final String code) {
        fetchData(code, 2);
    }

    public void loadHalfYearReports(final String code) {
        fetchData(code, 3);
    }

    public void loadQ1Reports(final String code) {
        fetchData(code, 4);
    }

    public void loadQ3Reports(final String code) {
        fetchData(code, 5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != subscription) {
            subscription.unsubscribe();
        }
    }

    /**
     * type is final so the callback shows the result for the tab that asked. For example,
     * selecting the third-quarter tab before any data gives type 5, and the response is then
     * filtered to periods ending in 0930.
     */
    private void fetchData(String code, final int type) {
        // Once loaded, the data is reused and only filtered differently per tab.
        if (null != lastProcf) {
            handleResult(lastProcf, type);
            return;
        }

        // Cancelling the previous request keeps a slower, earlier response from arriving after a
        // newer one.
        if (null != subscription) {
            subscription.unsubscribe();
        }

        view.showProgress();
        // The request asks only for the cash-flow data. observeOn delivers onNext and onError on
        // the main thread, where the view may be touched.
        subscription = HttpApiFactory.getYwaSinaProxyApi().getF10Result(
                (new F10Param.Builder(code)).withProcfData().build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<F10Result>() {
                    @Override
                    public void onNext(F10Result f10Result) {
                        handleResult(f10Result.proBalsheet.procf, type);
                    }

                    @Override
                    public void onError(ApiException error) {
                        // The error goes to the base handler first, then the screen switches to
                        // its error state, whose retry reloads the selected tab.
                        super.onError(error);
                        view.showError();
                    }
                });
    }

    private void handleResult(Procf procf, int type) {
        lastProcf = procf;
        // Only the annual case reads procfYears, and cases 3 to 5 filter procfReports. An unknown
        // code still caches the data but shows nothing, leaving the screen in its current state.
        switch (type) {
            case 1:
                showAllReports(procf.procfReports);
                break;
            case 2:
                showYears(procf.procfYears);
                break;
            case 3:
                showHalfYearReports(procf.procfReports);
                break;
            case 4:
                showQ1Reports(procf.procfReports);
                break;
            case 5:
                showQ3Reports(procf.procfReports);
                break;
        }
    }

    private void showAllReports(List<Procf.Data> datas) {
        // Lists.transform returns a lazy view, so each title is computed only when the date
        // adapter reads it.
        List<String> dates = Lists.transform(datas, new Function<Procf.Data, String>() {
            @Override
            public String apply(Procf.Data data) {
                return data.getEnddateTitle();
            }
        });
        // Both lists are handed over before the empty check, so the adapters receive the new
        // lists, even empty ones, before the state switches.
        view.showData(datas, false);
        view.showDates(dates);
        if (datas.isEmpty()) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    private void showQ1Reports(List<Procf.Data> datas) {
        // Collections2.filter returns a live view, so it is copied into an ArrayList and the list
        // given to the view stays fixed. The suffix 0331 keeps the periods ending in March, the
        // first-quarter reports.
        List<Procf.Data> filtedDatas = Lists.newArrayList(Collections2.filter(
                datas, new Predicate<Procf.Data>() {
                    @Override
                    public boolean apply(Procf.Data data) {
                        return data.enddate.endsWith("0331");
                    }
                }));

        List<String> dates = Lists.transform(filtedDatas, new Function<Procf.Data, String>() {
            @Override
            public String apply(Procf.Data data) {
                return data.getEnddateTitle();
            }
        });

        view.showData(filtedDatas, true);
        view.showDates(dates);
        if (filtedDatas.isEmpty()) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    private void showQ3Reports(List<Procf.Data> datas) {
        List<Procf.Data> filtedDatas = Lists.newArrayList(Collections2.filter(
                datas, new Predicate<Procf.Data>() {
                    @Override
                    public boolean apply(Procf.Data data) {
                        // The suffix 0930 keeps the third-quarter reports.
                        return data.enddate.endsWith("0930");
                    }
                }));

        List<String> dates = Lists.transform(filtedDatas, new Function<Procf.Data, String>() {
            @Override
            public String apply(Procf.Data data) {
                return data.getEnddateTitle();
            }
        });

        view.showData(filtedDatas, true);
        view.showDates(dates);
        if (filtedDatas.isEmpty()) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    private void showYears(List<Procf.Data> datas) {
        List<String> dates = Lists.transform(datas, new Function<Procf.Data, String>() {
            @Override
            public String apply(Procf.Data data) {
                return data.getEnddateTitle();
            }
        });

        // Annual data counts as a period mode, so isYears is true here, as it is for the filtered
        // tabs.
        view.showData(datas, true);
        view.showDates(dates);
        if (datas.isEmpty()) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    private void showHalfYearReports(List<Procf.Data> datas) {
        List<Procf.Data> filtedDatas = Lists.newArrayList(Collections2.filter(
                datas, new Predicate<Procf.Data>() {
                    @Override
                    public boolean apply(Procf.Data data) {
                        // The suffix 0630 keeps the half-year reports.
                        return data.enddate.endsWith("0630");
                    }
                }));

        List<String> dates = Lists.transform(filtedDatas, new Function<Procf.Data, String>() {
            @Override
            public String apply(Procf.Data data) {
                return data.getEnddateTitle();
            }
        });

        view.showData(filtedDatas, true);
        view.showDates(dates);
        if (filtedDatas.isEmpty()) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }
}
