/*
 * Fetches four independent capital datasets for one stock and gives each to the CapitalFlowView as
 * it arrives: day capital flow, five-day capital, capital analysis and chip info. The four
 * requests are started together and delivered on the main thread, with no set order between their
 * results. loadCapitalData runs again each time finishRefresh is called, so every refresh fetches
 * all four. The first three requests use the stock's market in upper case together with its code.
 */
package com.mt.trader.app.module.quote.detail.hkus.news;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.detail.hkus.view.CapitalFlowView;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.quote.CapitalAnalysisAll;
import com.sina.ggt.httpprovider.data.quote.DayCapitalFlow;
import com.sina.ggt.httpprovider.data.quote.FiveDayCapital;
import com.sina.ggt.httpprovider.data.quote.StockChipInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;

public class StockCapitalPresenter extends LazyPresenter<ObservableConverter, CapitalFlowView> {

    /**
     * The stock whose market and code are used to build all four requests.
     */
    private Stock stock;

    public StockCapitalPresenter(CapitalFlowView view, Stock stock){
        super(new ObservableConverter(), view);
        this.stock = stock;
    }

    @Override
    protected void finishRefresh() {
        super.finishRefresh();
        loadCapitalData();
    }

    public void loadCapitalData() {
        // The market is upper-cased before use, so "hk" is sent as "HK".
        addSubscription(HttpApiFactory.getQuoteApi().getDayCapitalflow(stock.market.toUpperCase(), stock.getCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<DayCapitalFlow>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Result<List<DayCapitalFlow>> listResult) {
                        // Only successful results reach the view, and only element 0 of the day
                        // list is shown.
                        if(listResult.isSuccess()){
                            view.showDayCapitalFlow(listResult.data.get(0));
                        }

                    }
                }));

        addSubscription(HttpApiFactory.getQuoteApi().getFiveDayCapital(stock.market.toUpperCase(), stock.getCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<FiveDayCapital>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Result<List<FiveDayCapital>> listResult) {
                        // The full five-day list is passed through unchanged.
                        if(listResult.isSuccess()){
                            view.showFiveDayCapital(listResult.data);
                        }
                    }
                }));

        addSubscription(HttpApiFactory.getQuoteApi().getCapitalAnalysisAll(stock.market.toUpperCase(), stock.getCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<CapitalAnalysisAll>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Result<List<CapitalAnalysisAll>> listResult) {
                        // The full analysis list is passed through unchanged.
                        if(listResult.isSuccess()){
                            view.showCapitalAnalysis(listResult.data);
                        }
                    }
                }));

        // The exchange is fixed to "XHKG" instead of coming from stock.market. Only the code
        // varies by stock.
        addSubscription(HttpApiFactory.getStockChipApi().getStockChipInfo("XHKG", stock.getCode(),"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StockChipInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other three requests, chip info gives the view an explicit
                        // null on error, so the view can clear or mark the section.
                        view.showChipInfo(null);
                    }

                    @Override
                    public void onNext(Result<StockChipInfo> stockChipInfoResult) {
                        // There is no isSuccess check here: any non-null data is shown, and
                        // anything else sends null.
                        if (stockChipInfoResult != null & stockChipInfoResult.data != null) {
                            view.showChipInfo(stockChipInfoResult.data);
                        } else {
                            view.showChipInfo(null);
                        }
                    }
                }));

    }
}
