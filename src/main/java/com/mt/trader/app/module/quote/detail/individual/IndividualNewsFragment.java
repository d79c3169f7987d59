/*
 * Loads a stock's news into the shared paged news list, one page per request. Each loadData call
 * cancels any earlier request, asks the API for the page that follows lastUpdateTime and appends
 * what comes back. The base fragment calls loadData when it becomes visible with an empty list,
 * when the error state is tapped, or when scrolling stops near the end. lastUpdateTime is both the
 * paging cursor and the sign that a first page has loaded. While it is null or empty, failures and
 * empty pages change the whole screen state; once it is set, they only touch the footer.
 */
package com.mt.trader.app.module.quote.detail.individual;

import com.google.common.base.Strings;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.OptionalNews;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.nortevio.nbframework.ApiException;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class IndividualNewsFragment extends NewsSmartChooseFragment {

    @Override
    protected void initParams() {
        // A null cursor makes the next loadData treat its request as the first page and show the
        // full-screen loading state.
        lastUpdateTime = null;
        newsType = "news";
    }

    @Override
    void loadData() {
        if(Strings.isNullOrEmpty(lastUpdateTime)){
            showLoadingState();
        }else{
            // Only later pages set loadingMore, so an empty response can be told apart: no more
            // data versus nothing at all.
            loadingMore = true;
            showLoadingFooter();
        }

        // Cancelling the previous request keeps two responses from appending pages or moving the
        // cursor out of order.
        unsubscribe(newsSubscription);
        newsSubscription = HttpApiFactory.getSinaTouZiApi()
                .getIndividualNewsList(quotation.getMarketCode(),lastUpdateTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<SinaResult<List<OptionalNews>>>() {
                    @Override
                    public void onNext(SinaResult<List<OptionalNews>> result) {
                        hideLoadingFooter();
                        if (result.isSuccess() && result.result != null) {
                            //当没有下一页,是加载更多，提示没有更多数据
                            if (result.result.data.size() == 0 && loadingMore) {
                                showNoMoreData();
                                return;
                            }

                            //当没有下一页，直接放空列表,并且不是加载更多，直接显示空状态
                            if (result.result.data.size() == 0 && Strings.isNullOrEmpty(lastUpdateTime)) {
                                showEmptyState();
                                return;
                            }

                            if (result.result.data.size() > 0) {
                                List<OptionalNews> data = result.result.data;
                                setNewsList(data);
                                // The next cursor is the last item's createDate and createTime
                                // joined by one space, and it is passed to the API on the next
                                // load.
                                lastUpdateTime = data.get(data.size() - 1).createDate+" "+data.get(data.size() - 1).createTime;
                            }
                        } else {
                            // A failed later page leaves the loaded list in place; only a failed
                            // first page replaces it with the error state.
                            if(Strings.isNullOrEmpty(lastUpdateTime)){
                                showErrorState();
                            }
                        }
                        loadingMore = false;
                    }

                    @Override
                    public void onError(ApiException err) {
                        super.onError(err);
                        loadingMore = false;
                        if (Strings.isNullOrEmpty(lastUpdateTime)) {
                            showErrorState();
                        } else {
                            hideLoadingFooter();
                        }
                    }
                });
    }
}
