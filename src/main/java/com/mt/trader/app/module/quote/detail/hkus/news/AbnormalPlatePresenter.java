package com.mt.trader.app.module.quote.detail.hkus.news;

import app.ixrovia.view.IxroViaView;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.nortevio.nbframework.ApiException;
import com.lorneza.data.Stock;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.module.quote.detail.hkus.ixrovia.IxroViaModel;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.data.IxroVia;
import com.sina.ggt.httpprovider.data.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stock alarms inside a one-day window set by loadDay. Both bounds are held in seconds.
 */
public class AbnormalPlatePresenter extends LazyPresenter<ObservableConverter, IxroViaView> {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private IxroViaModel alarmApi;
    private long startTime;
    private long endTime;

    public AbnormalPlatePresenter(IxroViaView view, Stock stock) {
        super(new ObservableConverter(), view);
        alarmApi = new IxroViaModel();
    }

    /**
     * The bounds are in seconds, so they are multiplied by 1000 only for the log output.
     */
    public void loadAlarms() {
        com.nortevio.logutil.LogUtil.log("AbnormalPlatePresenter",
                "mStartTime = " + dateFormat.format(startTime * 1000L)
                        + "   \n  endTime = " + dateFormat.format(endTime * 1000L));
        if (view != null) {
            view.showLoading();
        }
        // End time is passed before start time in this call.
        alarmApi.fetchQuoteAlarms(endTime,startTime,20,3).subscribe(new SessionEventHandler<Result<List<IxroVia>>>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onNext(Result<List<IxroVia>> ixroViaResult) {
                if (ixroViaResult.isSuccess()) {
                    if (ixroViaResult.data != null && ixroViaResult.data.size() > 0) {
                        view.hideLoading();
                        // Drops stocks whose Market is "PLATE" and refills each alarm's list in
                        // place, so the grid shows only the other entries. Every Market must be
                        // non-null here.
                        for (int i = 0 ;i  < ixroViaResult.data.size();i++ ){
                            if (ixroViaResult.data.get(i).Stocks != null){
                                ArrayList<IxroVia.AlarmStock> stockList = new ArrayList<>();
                                for (int j = 0 ;j < ixroViaResult.data.get(i).Stocks.size();j++){
                                    if (!ixroViaResult.data.get(i).Stocks.get(j).Market.equals("PLATE")){
                                        stockList.add(ixroViaResult.data.get(i).Stocks.get(j));
                                    }
                                }
                                ixroViaResult.data.get(i).Stocks.clear();
                                ixroViaResult.data.get(i).Stocks.addAll(stockList);
                            }
                        }
                        // The cast requires data to be an ArrayList at runtime.
                        view.showQuoteAlarms((ArrayList<IxroVia>) ixroViaResult.data);
                    } else {
                        view.showEmpty();
                    }
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * miles is in milliseconds. DateUtil's day bounds are divided by 1000 to get the seconds that
     * alarms use.
     */
    public void loadDay(long miles) {
        startTime = DateUtil.getStartOfDay(miles) / 1000L;
        endTime = DateUtil.getEndOfDay(miles) / 1000L;
        loadAlarms();
    }
}
