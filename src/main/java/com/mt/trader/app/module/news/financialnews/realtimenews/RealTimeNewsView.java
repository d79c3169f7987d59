/*
 * Callbacks the presenter uses to drive the news screen: list content, loading, empty, error and
 * end-of-list states, tag display and event bus registration.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;
import com.sina.ggt.httpprovider.data.RealTimeNews;

import java.util.List;

public interface RealTimeNewsView extends BaseView {

    void startRefresh();

    /**
     * setNews replaces the list with a page loaded from the newest item; appendNews adds each
     * later page.
     */
    void setNews(List<RealTimeNews> news);

    void appendNews(List<RealTimeNews> news);

    void notifyDataChanged();

    void finishRefresh();

    void resetRefreshState();

    void showNoMoreData();

    void hideEmptyView();

    void showEmptyView();

    void showLoadError();

    void unregisterEventBus();

    void registerEventBus();

    void hideLoadingMore();

    void showTags(List<HeadlineRealTimeTag> tags);
}
