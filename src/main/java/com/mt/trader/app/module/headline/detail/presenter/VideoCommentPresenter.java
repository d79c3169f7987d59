/*
 * Presenter for a video detail screen that loads the comment list, the like info and a related
 * RecommendInfo feed into a VideoCommentView. Comments are re-sorted on the client by
 * supportCount, highest first, before they are shown. Each load call cancels the previous request
 * of its own kind; the comment and like requests are also handed to the base class through
 * addSubscription. onDestroy cancels dynamicSubscription and pendingSubscription directly.
 */
package com.mt.trader.app.module.headline.detail.presenter;

import android.content.Context;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.module.headline.detail.view.VideoCommentView;
import com.mt.trader.app.module.headline.recommend.recommendlist.RecommendFilter;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.model.NewStockModel;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;
import com.sina.ggt.httpprovider.data.VideoDetailLikeInfo;

import rx.Subscription;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoCommentPresenter extends LazyPresenter<NewStockModel, VideoCommentView> {


    private Subscription dynamicSubscription;
    private Subscription pendingSubscription;
    private Subscription commentSubscription;
    private Subscription likeCountSubscription;
    private int pageIndex = 1; //加载更多
    private Context context;
    /**
     * sortTimestamp of the last raw item of the latest non-empty feed page, stored after each
     * successful loadDynamics.
     */
    private long lastSortTimestamp;

    public VideoCommentPresenter(Context context, VideoCommentView view) {
        super(new NewStockModel(), view);
        this.context = context;
    }

    private void unsubscribeIfActive(Subscription rxSubscription) {
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    private void unsubscribeAll() {
        unsubscribeIfActive(dynamicSubscription);
        unsubscribeIfActive(pendingSubscription);
    }

    public void loadComments(String id, String sortType, int page, int pageSize) {
        this.unsubscribeIfActive(this.commentSubscription);
        // Requests one comment page with the given sortType, page and pageSize; whatever sortType
        // is sent, the list shown is ordered by supportCount.
        this.commentSubscription = HttpApiFactory.getVideoDeatilCommentApi().getVideoDeatilCommentList("android", id, sortType, page, pageSize, AccountHelper.getServerId()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<Result<List<VideoDetailCommentInfo>>>() {
            @Override
            public void onError(ApiException error) {
                super.onError(error);
                VideoCommentPresenter.this.view.showError();
            }

            @Override
            public void onNext(Result<List<VideoDetailCommentInfo>> result) {
                // Null, unsuccessful or empty replies show the empty state, not an error; only an
                // ApiException reaches showError.
                if (result != null && result.isNewSuccess() && result.data != null && result.data.size() > 0) {
                    final List<VideoDetailCommentInfo> list = result.data;
                    // Sorts result.data in place, descending by supportCount: counts 3, 10, 5
                    // become 10, 5, 3. Equal counts compare as 0 and Collections.sort is stable,
                    // so ties keep the server's order.
                    Collections.sort(list, new Comparator<VideoDetailCommentInfo>() {
                        @Override
                        public int compare(VideoDetailCommentInfo o1, VideoDetailCommentInfo o2) {
                            return o1.supportCount < o2.supportCount ? 1 : (o1.supportCount == o2.supportCount ? 0 : -1);
                        }
                    });
                    VideoCommentPresenter.this.view.showComments(list);
                } else {
                    VideoCommentPresenter.this.view.showEmpty();
                }
            }
        });
        this.addSubscription(this.commentSubscription);
    }

    public void loadLikeCount(String newsId, String targetId) {
        this.unsubscribeIfActive(this.likeCountSubscription);
        // Only onNext is overridden; a null or unsuccessful reply leaves the view untouched, so a
        // stale like display is not cleared.
        this.likeCountSubscription = HttpApiFactory.getVideoDeatilCommentApi().getVideoLikeNum("android", newsId, targetId, AccountHelper.getServerId()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<Result<VideoDetailLikeInfo>>() {
            @Override
            public void onNext(Result<VideoDetailLikeInfo> result) {
                if (result != null && result.isNewSuccess() && result.data != null) {
                    VideoCommentPresenter.this.view.showLikeInfo(result.data);
                }
            }
        });
        this.addSubscription(this.likeCountSubscription);
    }

    public void loadDynamics(String id) {
        // Always restarts from the first page: pageIndex goes back to 1 here and becomes 2 after a
        // non-empty reply.
        unsubscribeIfActive(this.dynamicSubscription);
        this.pageIndex = 1;
        // Logged out means userType 0 and a null timeFrame; a logged-in user without an attachment
        // also sends null.
        int userType = UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().userType : 0;
        String timeFrame = null;
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUser().attachment != null) {
            timeFrame = UserManager.getInstance().getUser().attachment.businessType;
        }
        String packageName = "xgmg.video";
        // Unlike HeadlineDetailDynamicPresenter, this request passes no source or page tag but
        // sends the fixed packageName string as its last argument.
        this.dynamicSubscription = HttpApiFactory.getNewStockApi().getPublisherDynamic(id, AccountHelper.getAppCode(), userType, null, null, 20, null, null, null, timeFrame, packageName).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<Result<List<RecommendInfo>>>() {
            @Override
            public void onError(ApiException error) {
                super.onError(error);
                // Loading is hidden on both error and success, so the view never keeps its spinner
                // after a reply.
                VideoCommentPresenter.this.view.hideLoading();
                VideoCommentPresenter.this.view.showError();
            }

            @Override
            public void onNext(Result<List<RecommendInfo>> result) {
                VideoCommentPresenter.this.view.hideLoading();
                if (result != null && result.isNewSuccess() && result.data != null && result.data.size() > 0) {
                    VideoCommentPresenter.this.view.hideEmpty();
                    // RecommendFilter gets false as its first flag here, where the headline
                    // presenter passes true.
                    VideoCommentPresenter.this.view.showDynamics(RecommendFilter.INSTANCE.filterRecommendInfos(result.data, false, true));
                    // hasMore becomes true after any non-empty page; the empty branch leaves it as
                    // it was.
                    VideoCommentPresenter.this.view.setHasMore(true);
                    VideoCommentPresenter.this.lastSortTimestamp = result.data.get(result.data.size() - 1).sortTimestamp;
                    ++VideoCommentPresenter.this.pageIndex;
                } else {
                    VideoCommentPresenter.this.view.showEmpty();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only dynamicSubscription and pendingSubscription are cancelled here; the comment and
        // like requests were registered through addSubscription instead.
        this.unsubscribeAll();
    }
}
