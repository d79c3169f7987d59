/*
 * Loads quote alarms for a time window and sends them to a QuoteAlarmView. Calling loadDay sets
 * the window to one calendar day and then calls loadAlarms. loadAlarms reads the current window,
 * which is 0 to 0 until loadDay or other code sets it. Before display, each alarm's stock list is
 * filtered in place to remove entries whose market is "PLATE".
 */
package com.mt.trader.app.module.quote.detail.hkus.news;

import app.quotealarm.view.QuoteAlarmView;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.nortevio.nbframework.ApiException;
import com.lorneza.data.Stock;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.module.quote.detail.hkus.quotealarm.QuoteAlarmModel;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.data.QuoteAlarm;
import com.sina.ggt.httpprovider.data.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AbnormalPlatePresenter extends LazyPresenter<ObservableConverter, QuoteAlarmView> {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private QuoteAlarmModel alarmApi;
    /**
     * Window bounds in seconds, because loadAlarms multiplies them by 1000 when logging.
     */
    private long startTime;
    private long endTime;

    public AbnormalPlatePresenter(QuoteAlarmView view, Stock stock) {
        super(new ObservableConverter(), view);
        alarmApi = new QuoteAlarmModel();
    }

    public void loadAlarms() {
        com.nortevio.logutil.LogUtil.log("AbnormalPlatePresenter",
                "mStartTime = " + dateFormat.format(startTime * 1000L)
                        + "   \n  endTime = " + dateFormat.format(endTime * 1000L));
        if (view != null) {
            view.showLoading();
        }
        alarmApi.fetchQuoteAlarms(startTime,endTime,20,3).subscribe(new SessionEventHandler<Result<List<QuoteAlarm>>>() {
            @Override
            public void onError(ApiException e) {
                // An error only hides the loading state, so the view keeps whatever content it
                // already showed.
                super.onError(e);
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onNext(Result<List<QuoteAlarm>> quoteAlarmResult) {
                // A successful non-empty result is filtered and shown, a successful empty result
                // shows the empty state, and a failed result only hides loading.
                if (quoteAlarmResult.isSuccess()) {
                    if (quoteAlarmResult.data != null && quoteAlarmResult.data.size() > 0) {
                        view.hideLoading();
                        for (int i = 0 ;i  < quoteAlarmResult.data.size();i++ ){
                            if (quoteAlarmResult.data.get(i).Stocks != null){
                                ArrayList<QuoteAlarm.AlarmStock> stockList = new ArrayList<>();
                                for (int j = 0 ;j < quoteAlarmResult.data.get(i).Stocks.size();j++){
                                    // Entries whose Market is "PLATE" are dropped and all others
                                    // are kept in their original order. For example, [A, B(PLATE),
                                    // C] becomes [A, C].
                                    if (!quoteAlarmResult.data.get(i).Stocks.get(j).Market.equals("PLATE")){
                                        stockList.add(quoteAlarmResult.data.get(i).Stocks.get(j));
                                    }
                                }
                                // The original list is cleared and refilled rather than replaced,
                                // so the same QuoteAlarm objects sent to the view carry the
                                // filtered stocks.
                                quoteAlarmResult.data.get(i).Stocks.clear();
                                quoteAlarmResult.data.get(i).Stocks.addAll(stockList);
                            }
                        }
                        view.showQuoteAlarms((ArrayList<QuoteAlarm>) quoteAlarmResult.data);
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
     * The argument is in milliseconds and both bounds are stored in seconds. Any time within a day
     * gives that day's start and end divided by 1000.
     */
    public void loadDay(long miles) {
        startTime = DateUtil.getStartOfDay(miles) / 1000L;
        endTime = DateUtil.getEndOfDay(miles) / 1000L;
        loadAlarms();
    }
}
