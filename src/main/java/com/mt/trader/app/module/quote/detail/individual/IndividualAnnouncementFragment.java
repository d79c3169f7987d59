package com.mt.trader.app.module.quote.detail.individual;

import android.text.TextUtils;

import com.google.common.base.Strings;
import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.OptionalNews;
import com.sina.ggt.httpprovider.data.SinaResult;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Announcement list paged by day: the cursor is the date of the last shown item, and items from
 * that day that were already shown are skipped by id.
 */
public class IndividualAnnouncementFragment extends NewsSmartChooseFragment {

    @Override
    protected void initParams() {
        // Tomorrow's date marks the first page. loadData compares against this value to tell a
        // fresh load from a load-more.
        lastUpdateTime = DateUtil.getTomorrowDate();
        newsType = "announcements";
    }

    @Override
    void loadData() {
        if(TextUtils.equals(lastUpdateTime, DateUtil.getTomorrowDate())){
            // On a fresh load, clear the id so no returned item is treated as already shown.
            lastNewsId = 0;
            showLoadingState();
        }else{
            loadingMore = true;
            showLoadingFooter();
        }
        // Only one request runs at a time. A pending one is cancelled before the next starts.
        unsubscribe(announcementSubscription);
        announcementSubscription = HttpApiFactory.getSinaTouZiApi()
                .getIndividualAnnouncementList(quotation.getMarketCode(),lastUpdateTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<SinaResult<List<OptionalNews>>>() {
                    @Override
                    public void onNext(SinaResult<List<OptionalNews>> result) {
                        hideLoadingFooter();
                        if (result.isSuccess() && result.result != null) {
                            //当没有下一页，直接放空列表,并且不是加载更多，直接显示空状态
                            if (result.result.data.size() == 0 && Strings.isNullOrEmpty(lastUpdateTime)) {
                                showEmptyState();
                                return;
                            }

                            //当没有下一页,是加载更多，提示没有更多数据
                            if (result.result.data.size() == 0 && loadingMore) {
                                showNoMoreData();
                                return;
                            }

                            //有数据，但是不是上次未看的
                            if (result.result.data.size() > 0) {
                                List<OptionalNews> data = result.result.data;
                                // Pages overlap because the cursor is a day, not an item. If the
                                // last shown id is at index 3 of 10 returned items, only indexes 4
                                // to 9 are added. If that id is not found, all 10 are kept.
                                List<OptionalNews> newData = subListAfterLastId(data);
                                // Every returned item was already shown, so the cursor is not
                                // moved.
                                if (newData.size() == 0) {
                                    showContentState();
                                    return;
                                }
                                setNewsList(newData);
                                // Keeps only the part of updateTime before the first space, so the
                                // next request starts from that day.
                                lastUpdateTime = data.get(data.size() - 1).updateTime.split(" ")[0];
                                lastNewsId = data.get(data.size() - 1).id;
                            }
                        } else {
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

    // Drops the entries up to and including the last one already shown
    private List<OptionalNews> subListAfterLastId(List<OptionalNews> data) {
        int lastIndex = indexOfLastId(data);
        // An index of -1 (id not found) gives a start of 0. Math.min keeps the start within the
        // list size.
        int startIndex = Math.min(lastIndex + 1, data.size());
        return data.subList(startIndex, data.size());
    }

    /**
     * Returns the first index whose id equals lastNewsId, or -1.
     */
    private int indexOfLastId(List<OptionalNews> data) {
        for(int j = 0; j < data.size(); j++){
            OptionalNews news = data.get(j);
            int nowNewsId = news.id;
            if(lastNewsId == nowNewsId){
                return j;
            }
        }
        return -1;
    }
}
