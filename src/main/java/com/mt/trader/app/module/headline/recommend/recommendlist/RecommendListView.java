/*
 * The contract RecommendListPresenter uses to drive the list screen: delivering items, switching
 * the empty, error and content states, showing paging footers, updating likes, playing resolved
 * video URLs and reading the stock collections.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist;

import com.nortevio.mvp.framework.view.BaseView;
import com.nortevio.ngt.player.YtxPlayerView;
import com.lorneza.data.Stock;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.RecommendVideoUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface RecommendListView extends BaseView {

    /**
     * The fragment appends these items to the adapter.
     */
    void setRecommendList(List<RecommendInfo> recommendList);

    /**
     * The fragment replaces the adapter's rows with these items.
     */
    void addRecommendList(List<RecommendInfo> recommendList);

    void showEmptyState();

    void showErrorState();

    void showContentState();

    void showLoadMoreFoot();

    void hideLoadMoreFoot();


    /**
     * True also marks the last page, which stops paging.
     */
    void setLoadMoreVisible(boolean isVisible);

    void updateItemStatus(String newsId, boolean isLike);

    void resetContentView();

    void playVideo(RecommendVideoUrl recommendVideoUrl, int position, YtxPlayerView view);

    HashMap<String, Stock> getStockMap();

    /**
     * The fragment returns the same instance as provideStocks.
     */
    ArrayList<Stock> getStocks();
}
