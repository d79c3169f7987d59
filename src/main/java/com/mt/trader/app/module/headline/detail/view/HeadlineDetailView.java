/*
 * View contract for the headline detail feed, driven by HeadlineDetailDynamicPresenter: full-page
 * loading, empty and error states, first and appended pages of T, the load-more footer, and video
 * URLs delivered for a list position and player.
 */
package com.mt.trader.app.module.headline.detail.view;

import com.nortevio.mvp.framework.view.BaseView;
import com.nortevio.ngt.player.YtxPlayerView;
import com.sina.ggt.httpprovider.data.RecommendVideoUrl;

import java.util.List;

public interface HeadlineDetailView<T> extends BaseView {

    void setHasMore(boolean isHasMore);

    void showDynamics(List<T> dynamics);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void hideEmpty();

    void showVideoUrl(RecommendVideoUrl videoEntity, int position, YtxPlayerView ytxPlayerView);

    void showLoadMoreLoading();

    void finishLoadMore();

    void appendDynamics(List<T> dynamics);

    void showError();

}
