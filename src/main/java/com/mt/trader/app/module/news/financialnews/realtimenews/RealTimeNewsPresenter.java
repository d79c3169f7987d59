/*
 * Fetches the tag list and pages of real-time news through NewStockModel, converts each news
 * response into a HeadlineRealTime and drives RealTimeNewsView from the result. loadTags fills the
 * shared tags list and loads the first tag. loadNews pages by time, sending the createTime of the
 * last item received as the cursor for the next request. currentTag, lastCreateTime and the two
 * cursor fields are shared by every load, so each call changes where the next one starts.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import android.os.Handler;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.nbframework.ApiException;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.model.NewStockModel;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.data.HeadlineRealTime;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;
import com.sina.ggt.httpprovider.data.NewStockNews;
import com.sina.ggt.httpprovider.data.NewStockNewsList;
import com.sina.ggt.httpprovider.data.OptionStock;
import com.sina.ggt.httpprovider.data.RealTimeNews;
import com.sina.ggt.httpprovider.data.RequestRealTimeCode;
import com.sina.ggt.httpprovider.data.RequestSubCode;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.ResultTabList;
import com.sina.ggt.httpprovider.data.SubTabCode;

import java.util.ArrayList;
import java.util.List;

public class RealTimeNewsPresenter extends LazyPresenter<NewStockModel, RealTimeNewsView> {


    public RealTimeNewsPresenter(NewStockModel model, RealTimeNewsView view) {
        super(model, view);
    }

    /**
     * Set to the createTime of the first item of a page loaded from the newest item; together with
     * lastCursor it shows that a page has arrived.
     */
    private Long firstCursor = null;//第一条刷新的记录
    private Long lastCursor = null; // 最早的一条记录
    /**
     * True only after a page with items has arrived since the last resetPaging; errors and empty
     * replies then keep the list instead of showing the error or empty view.
     */
    private boolean hasCursors() {
        return lastCursor != null && firstCursor != null;
    }

    /**
     * Created without a Looper argument, so it posts to the thread that built the presenter.
     */
    private final Handler handler = new Handler();



    /**
     * Each run only posts itself again after 60000 ms; stopAutoRefresh removes it, and loadNews
     * calls that before each request.
     */
    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {

            handler.postDelayed(this, 60000);
        }
    };
    /**
     * Tag of the latest loadNews call; onRetry and onLoadMore read it through getCurrentTag.
     */
    private String currentTag = "ztcj_7x24_1";
    /**
     * Cursor for the next request: zero asks for the newest items, otherwise it holds the
     * createTime of the last item already received.
     */
    private Long lastCreateTime = 0l;

    /**
     * Filled by loadTags and passed by reference into every converted result, so the selection
     * flags set in onNext change these same objects.
     */
    private final ArrayList<HeadlineRealTimeTag> tags = new ArrayList<>();

    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * Never returns null, and data is always set. An empty or missing response gives an empty news
     * list, which onNext shows as the empty view on a first page. Each result carries the shared tags list, so the
     * selected tag is re-marked on every page.
     */
    private Result<HeadlineRealTime> convertToNews(Result result) {
        Result<HeadlineRealTime> result1 = new Result<>();
        HeadlineRealTime data = new HeadlineRealTime();
        final ArrayList<RealTimeNews> news = new ArrayList<>();
        data.tag = tags;
        data.data = news;
        result1.data = data;

        // Item fields are copied one by one; each attached stock gets its market in both market
        // and exchange, which the fragment rewrites on click.
        if (result != null && result.data != null) {
            NewStockNewsList newStockNewsList = (NewStockNewsList) result.data;
            List<NewStockNews> data1 = newStockNewsList.getData();
            for (NewStockNews newStockNews : data1) {
                RealTimeNews news1 = new RealTimeNews();
                news1.setTitle(newStockNews.getTitle());
                news1.setContent(newStockNews.getContent());
                news1.setCreatedAt(newStockNews.getPublishTime());
                news1.setCreateTime(newStockNews.getSortTimestamp());
                List<Stock> stocks1 = new ArrayList<>();
                List<OptionStock> stocks = newStockNews.getStocks();
                if (newStockNews.getStocks().size() > 0) {
                    for (OptionStock stock : newStockNews.getStocks()) {
                        Stock stock0 = new Stock();
                        stock0.market = stock.getStockMarket();
                        stock0.exchange = stock.getStockMarket();
                        stock0.symbol = stock.getStockCode();
                        stocks1.add(stock0);
                    }
                }
                news1.setStock(stocks1);
                news.add(news1);
            }
        }
        return result1;
    }
    /**
     * Appends each returned sub tab to the tags list without clearing it, then loads news for the
     * first entry with refresh false. Nothing happens when the response or its list is empty.
     */
    public void loadTags() {
        ArrayList<String> types = new ArrayList<>();
        types.add("ztcj_7x24");
        RequestSubCode requestSubCode = new RequestSubCode(types, 1, 20);
        model.getZtSubCode(requestSubCode).subscribe(new SessionEventHandler<Result<ResultTabList>>() {

            @Override
            public void onNext(Result<ResultTabList> result) {
                if (result != null && result.data != null) {
                    ResultTabList resultTabList = result.data;
                    if (resultTabList.getData().size() > 0) {
                        List<SubTabCode> subTabCodes = resultTabList.getData();
                        for (SubTabCode subTabCode : subTabCodes) {
                            HeadlineRealTimeTag tag = new HeadlineRealTimeTag();
                            tag.name = subTabCode.getName();
                            tag.tag = subTabCode.getCode();
                            tags.add(tag);
                        }
                        if (tags.size() > 0) {
                            loadTag(tags.get(0).tag);

                        }
                    }

                }
            }
        });

    }

    /**
     * Loads without resetting the cursor, so the request starts from the current lastCreateTime.
     */
    public void loadTag(String tag) {
        loadNews(tag, false);
    }

    /**
     * A refresh resets lastCreateTime to zero and skips startRefresh; other loads call
     * startRefresh and keep the cursor. Example: a first page of 20 ends at createTime T, so
     * lastCreateTime becomes T. Load more then sends T as the cursor, and a reply of 7 items shows
     * no more data and appends them.
     */
    public void loadNews(final String tagName, final boolean refresh) {
        currentTag = tagName;
        if (!refresh) {
            view.startRefresh();
        } else {
            lastCreateTime = 0l;
        }

        stopAutoRefresh();
        //以上是处理等待逻辑
        ArrayList<String> tags = new ArrayList<>();
        tags.add(currentTag);
        // Requests 20 items per page; onNext uses the same 20 as the size below which a page is
        // the last one.
        RequestRealTimeCode requestRealTimeCode = new RequestRealTimeCode(tags, true, lastCreateTime, 20);
        model.getZtTwentyFourHourNews(requestRealTimeCode).map(result -> {
            return convertToNews(result);
        }).subscribe( new SessionEventHandler<Result<HeadlineRealTime>>() {

            // An error after a page has loaded only refreshes the list; before that it ends the
            // loading state and shows the error view.
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (hasCursors()) {
                    view.notifyDataChanged();
                } else {
                    view.finishRefresh();
                    view.showLoadError();
                }
            }

            @Override
            public void onNext(Result<HeadlineRealTime> result) {

                if (refresh) {
                    view.resetRefreshState();
                }

                if (result == null || result.data == null) {
                    if (refresh) {
                        view.resetRefreshState();
                    }
                    if (hasCursors()) {
                        view.notifyDataChanged();
                    } else {
                        view.showEmptyView();
                    }
                    return;
                }
                // Marks as selected only the tag equal to tagName, ignoring case, and pushes the
                // tags to the view on every page.
                if (result.data.tag != null && result.data.tag.size() > 0) {
                    List<HeadlineRealTimeTag> tag = result.data.tag;
                    for (int i = 0; i < tag.size(); i++) {
                        if (tagName.equalsIgnoreCase(tag.get(i).tag)) {
                            tag.get(i).isSelected = true;
                        } else {
                            tag.get(i).isSelected = false;
                        }
                    }
                    view.showTags(tag);
                }

                if (result.data.data != null && result.data.data.size() > 0) {
                    view.hideEmptyView();
                    final List<RealTimeNews> news = result.data.data;

                    // A zero cursor means the page starts from the newest item, so it replaces the
                    // list. A page shorter than 20 is appended and marks the end. A full page is
                    // appended with more to come.
                    if (lastCreateTime == 0l){
                        firstCursor = news.get(0).getCreateTime();
                        //下拉数据置空
                        view.hideLoadingMore();
                        view.setNews(news);
                    }else if (news.size() < 20){
                        view.showNoMoreData();
                        view.appendNews(news);
                    }else {
                        //设置加载视图
                        view.hideLoadingMore();
                        view.appendNews(news);//添加数据到adapter中
                    }

                    //本次请求的最后一条数据的时间
                    lastCreateTime = news.get(news.size()-1).getCreateTime();
                    lastCursor = lastCreateTime;
                    //变更数据内容
                    view.notifyDataChanged();
                } else if (lastCreateTime != 0l) {
                    view.showNoMoreData();
                } else {
                    view.showEmptyView();
                }
                // Reached by every reply that is not null, including empty pages, so their loading
                // state ends here.
                view.finishRefresh();
            }
        });
    }

    public void stopAutoRefresh() {
        handler.removeCallbacks(autoRefreshTask);
    }

    /**
     * 重置数据的拉取
     */
    public void resetPaging() {
        // Clears only the two fields hasCursors reads; lastCreateTime and the shown list stay as
        // they are.
        lastCursor = null;
        firstCursor = null;
    }

    /**
     * The view is kept off the event bus while progress shows, so home refresh events cannot start
     * another load meanwhile; finishRefresh below registers it again.
     */
    @Override
    public void showProgress2() {
        super.showProgress2();
        view.unregisterEventBus();
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
        view.registerEventBus();
    }
}
