/*
 * Operations CommentsPresenter calls on its screen: display calls for comments, counts and
 * progress, plus isBottomVisible and isLoading, which gate unread counting and history loads.
 */
package com.mt.trader.app.module.newlive.comments;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.NewLiveComment;

import java.util.List;

public interface CommentsView extends BaseView {
    void showComments(List<NewLiveComment> list);

    void showEmptyView();

    void showHitCount(int i);

    void showNewComment(NewLiveComment newLiveComment);

    void showProgress();

    void showUnreadNotice();

    void showZanCount(int i);

    void hideProgress();

    boolean isBottomVisible();

    boolean isLoading();

    void setZanState(boolean hasZan);
}
