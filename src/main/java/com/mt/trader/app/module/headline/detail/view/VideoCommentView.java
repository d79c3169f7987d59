/*
 * View contract driven by VideoCommentPresenter: it receives the related feed, the
 * supportCount-sorted comment list, like info, and loading, empty, error and has-more state
 * changes.
 */
package com.mt.trader.app.module.headline.detail.view;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;
import com.sina.ggt.httpprovider.data.VideoDetailLikeInfo;

import java.util.List;

public interface VideoCommentView extends BaseView {

    void setHasMore(boolean isHasMore);

    void showDynamics(List<RecommendInfo> dynamics);

    void hideLoading();

    void showEmpty();

    void hideEmpty();

    void showComments(List<VideoDetailCommentInfo> entity);

    void showLikeInfo(VideoDetailLikeInfo data);

    void showError();

}
