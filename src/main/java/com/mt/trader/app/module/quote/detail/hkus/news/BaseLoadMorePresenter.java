/*
 * The base for paged-list presenters. A subclass's createRequest builds the request from pageIndex
 * and lastTimestamp. requestPage first updates that paging state and then subscribes on the main
 * thread. Results wrapped in either a PageList or a plain List are sent to the PagedListView, to
 * refreshList when isRefresh is true and to appendList otherwise. When the list holds QuoteAlarm
 * objects, the last one's AlarmTime is kept in lastTimestamp.
 */
package com.mt.trader.app.module.quote.detail.hkus.news;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.mt.trader.app.module.quote.detail.hkus.view.PagedListView;
import com.sina.ggt.httpprovider.data.QuoteAlarm;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.quote.PageList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class BaseLoadMorePresenter extends LazyPresenter<ObservableConverter, PagedListView> {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BaseLoadMorePresenter(PagedListView view) {
        super(view);
    }

    protected int firstPageIndex = 0;

    protected int pageIndex = 0;

    protected long lastTimestamp = 0L;

    /**
     * Called by requestPage only after pageIndex and lastTimestamp have been updated, so the
     * request can read the new values.
     */
    public abstract rx.Observable<Result> createRequest();

    /**
     * Handles results wrapped in PageList. An empty page calls showError when isRefresh is false and
     * showLoading when it is true.
     */
    private void handlePageResult(PageList listResult, boolean isRefresh) {
        if (listResult != null && !listResult.isListEmpty()) {
            List list = listResult.getList();
            if (isRefresh) {
                view.refreshList(list);
            } else {
                view.appendList(list);
            }
        } else if (!isRefresh){
            view.showError();
        }else{
            view.showLoading();
        }
    }

    /**
     * A subclass that returns true here has its results judged by isResultSuccess instead of
     * Result.isSuccess.
     */
    public boolean useCustomResultCheck() {
        return false;
    }

    public boolean isResultSuccess(Result result) {
        return result.isNewSuccess();
    }

    /**
     * Treats an empty list the same way handlePageResult does, and also records the timestamp of
     * the last QuoteAlarm.
     */
    private void handleListResult(List list, boolean isRefresh) {
        if (list != null && !list.isEmpty()) {
            if (isRefresh) {
                view.refreshList(list);
            } else {
                view.appendList(list);
            }
            // Only the final element is checked. If it is a QuoteAlarm, its AlarmTime (in seconds,
            // since it is logged ×1000) becomes lastTimestamp.
            Object news =  list.get(list.size() - 1);
            if(news instanceof QuoteAlarm){
                lastTimestamp = ((QuoteAlarm) news).AlarmTime;
                com.nortevio.logutil.LogUtil.log("BaseLoadMorePresenter", "timestamp = " + dateFormat.format(lastTimestamp * 1000L));
            }
        } else if (!isRefresh){
            view.showError();
        }else{
            view.showLoading();
        }
    }

    /**
     * When isRefresh is true, pageIndex advances (for example from 0 to 1) and the result replaces
     * the list. When it is false, lastTimestamp is set to the current time in milliseconds,
     * pageIndex returns to firstPageIndex, the content view is shown, and the result is appended.
     */
    public void requestPage(boolean isRefresh) {
        if (isRefresh) {
            pageIndex++;
        } else {
            lastTimestamp = currentTime();
            pageIndex = firstPageIndex;
            view.showContent();
        }
        rx.Observable<Result> request = createRequest();
        addSubscription(
                request.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result>() {
                            @Override
                            public void onError(Throwable e) {
                                // Any stream error shows the empty state, whatever kind of load
                                // was requested.
                                view.showEmpty();
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(Result result) {
                                if (useCustomResultCheck() ? isResultSuccess(result) : result.isSuccess()) {
                                    // Data that is neither PageList nor List is ignored, and the view is
                                    // left unchanged.
                                    if (result.data instanceof PageList) {
                                        PageList listResult = (PageList) result.data;
                                        handlePageResult(listResult, isRefresh);
                                    } else if (result.data instanceof List) {
                                        // The raw list is passed on unchecked, so a subclass must
                                        // emit elements that the view can display.
                                        List Result = (List) result.data;
                                        handleListResult(Result, isRefresh);
                                    }
                                } else {
                                    // A result that fails the chosen success check also shows the
                                    // empty state.
                                    view.showEmpty();
                                }
                            }
                        }
                ));
    }


    /**
     * Public and non-final, so a subclass can supply a different clock for the non-refresh reset
     * in requestPage.
     */
    public long currentTime() {
        return System.currentTimeMillis();
    }
}
