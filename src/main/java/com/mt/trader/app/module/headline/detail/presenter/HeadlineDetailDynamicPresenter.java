/*
 * Presenter that loads a publisher's feed of RecommendInfo items into a HeadlineDetailView, pages
 * on from it with a timestamp cursor, fetches video URLs for playback and reports hit counts. Each
 * request kind owns one Subscription field, and a new request of that kind first cancels the
 * previous one, so only the latest reply of each kind reaches the view. loadDynamics should run
 * before loadMoreDynamics, because the first page sets lastSortTimestamp, which later pages send
 * as the cursor with the "DOWN" direction. Replies are observed on the Android main thread, and
 * onDestroy cancels all four requests.
 */
package com.mt.trader.app.module.headline.detail.presenter;

import android.content.Context;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.mvp.framework.model.ObservableConverter;
import com.nortevio.nbframework.ApiException;
import com.nortevio.ngt.player.YtxPlayerView;
import com.mt.trader.app.module.headline.detail.view.HeadlineDetailView;
import com.mt.trader.app.module.headline.recommend.recommendlist.RecommendFilter;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.RecommendVideoUrl;
import com.sina.ggt.httpprovider.data.Result;

import rx.Subscription;
import java.util.List;

public class HeadlineDetailDynamicPresenter extends LazyPresenter<ObservableConverter, HeadlineDetailView> {

    private Context context;
    /**
     * One handle per request kind, kept so that a repeated call or onDestroy can cancel the
     * request still in flight.
     */
    private Subscription loadMoreSubscription;
    private Subscription videoUrlSubscription;
    private Subscription dynamicSubscription;
    private Subscription hitCountSubscription;

    private String publisherId;
    private String sourceTag;
    private String pageTag;
    /**
     * Paging cursor: the sortTimestamp of the last raw item of the most recent non-empty page; it
     * stays 0 until a page arrives, so a load-more sent before that carries 0.
     */
    private long lastSortTimestamp = 0;
    private int pageIndex = 1; //加载更多用，每调一次接口，页数+1

    public HeadlineDetailDynamicPresenter(
            Context context,
            HeadlineDetailView view,
            String publisherId,
            String authenTag,
            String sourceTag,
            String pageTag
    ) {
        // publisherId, sourceTag and pageTag are stored here and passed unchanged to every feed
        // request.
        super(view);
        this.context = context;
        this.publisherId = publisherId;
        this.sourceTag = sourceTag;
        this.pageTag = pageTag;
    }

    private void unsubscribeIfActive(Subscription rxSubscription) {
        // Tolerates null: a field that was never assigned, or whose subscription is already
        // unsubscribed, is left alone.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }

    /**
     * 取消subscription
     */
    private void unsubscribeAll() {
        unsubscribeIfActive(dynamicSubscription);
        unsubscribeIfActive(loadMoreSubscription);
        unsubscribeIfActive(videoUrlSubscription);
        unsubscribeIfActive(hitCountSubscription);
    }

    /**
     * 加载视频URL地址
     */
    public void loadVideoUrl(RecommendInfo item, final int position, final YtxPlayerView ytxPlayerView) {
        // The earlier URL request is cancelled first, so a late reply for a previous item cannot
        // reach the view after this one; if item or item.attribute is null, the method stops after
        // this cancel and the view gets no callback.
        unsubscribeIfActive(videoUrlSubscription);
        if (item != null && item.attribute != null) {
            // A logged-out user sends a null token.
            String token = UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getToken() : null;
            videoUrlSubscription = HttpApiFactory.getNewStockApi()
                    .getVideoUrl(item.newsId, token, AccountHelper.getServerId())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SessionEventHandler<Result<RecommendVideoUrl>>() {
                        @Override
                        public void onError(ApiException error) {
                            super.onError(error);
                            // A failure still calls showVideoUrl with the same position and player
                            // view, using a fallback RecommendVideoUrl, so the view hears back on
                            // errors too.
                            view.showVideoUrl(new RecommendVideoUrl(""), position, ytxPlayerView);
                        }

                        @Override
                        public void onNext(Result<RecommendVideoUrl> result) {
                            if (result != null
                                    && result.isNewSuccess()
                                    && result.data != null) {
                                view.showVideoUrl(result.data, position, ytxPlayerView);
                            } else {
                                // A null, unsuccessful or data-less reply is handled like an
                                // error: the fallback URL object goes to the view.
                                view.showVideoUrl(new RecommendVideoUrl(""), position, ytxPlayerView);
                            }
                        }
                    });
        }
    }

    /**
     * 加载内容
     */
    public void loadDynamics(final boolean refresh) {
        unsubscribeIfActive(dynamicSubscription);
        // refresh=false shows the full loading state; refresh=true skips that and resets pageIndex
        // to 1 instead.
        if (!refresh) {
            view.showLoading();
        } else {
            pageIndex = 1;
        }

        String cookie = AccountHelper.getAppCode();
        // When nobody is logged in, userType is 0 and timeFrame stays null; a logged-in user
        // without an attachment also sends a null timeFrame.
        int userType = UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().userType : 0;
        String timeFrame = null;
        if (UserManager.getInstance().isLoggedIn()
                && UserManager.getInstance().getUser().attachment != null) {
            timeFrame = UserManager.getInstance().getUser().attachment.businessType;
        }

        // The two nulls after userType sit where loadMoreDynamics passes the cursor and "DOWN", so
        // this call asks for the first page; every other argument matches the load-more request.
        dynamicSubscription = HttpApiFactory.getNewStockApi()
                .getPublisherDynamic(publisherId, cookie, userType, null, null, 20, null, sourceTag, pageTag, timeFrame, null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<List<RecommendInfo>>>() {
                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);
                        if (refresh) {
                            view.hideLoading();
                        }

                        view.showError();
                    }

                    @Override
                    public void onNext(Result<List<RecommendInfo>> result) {
                        if (refresh) {
                            view.hideLoading();
                        }

                        // A null, failed or empty reply shows the empty state and leaves
                        // lastSortTimestamp and pageIndex unchanged.
                        if (result == null || !result.isNewSuccess()
                                || result.data == null
                                || result.data.size() <= 0) {
                            view.showEmpty();
                            return;
                        }

                        view.hideEmpty();

                        view.showDynamics(RecommendFilter.INSTANCE.filterRecommendInfos(result.data, true, true));
                        // The cursor is read from the raw result.data, not from the list
                        // RecommendFilter returned, so it follows the server's last item whatever
                        // the filter keeps; e.g. a raw page ending with sortTimestamp 1700 makes
                        // the next loadMoreDynamics send 1700.
                        lastSortTimestamp = result.data.get(result.data.size() - 1).sortTimestamp;
                        pageIndex++;
                    }
                });
    }

    /**
     * 加载更多
     */
    public void loadMoreDynamics() {
        unsubscribeIfActive(loadMoreSubscription);
        // The footer spinner appears and hasMore is set false before the request goes out; below,
        // only a null, failed or empty reply sets it back to true, and an ApiException leaves it
        // false.
        view.showLoadMoreLoading();
        view.setHasMore(false);

        String cookie = AccountHelper.getAppCode();
        int userType = UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().userType : 0;
        String timeFrame = null;
        if (UserManager.getInstance().isLoggedIn()
                && UserManager.getInstance().getUser().attachment != null) {
            timeFrame = UserManager.getInstance().getUser().attachment.businessType;
        }
        // Sends lastSortTimestamp from the previous page with direction "DOWN"; the rest of the
        // arguments are the same as in loadDynamics.
        loadMoreSubscription = HttpApiFactory.getNewStockApi()
                .getPublisherDynamic(publisherId, cookie, userType, Long.valueOf(lastSortTimestamp), "DOWN", 20, null, sourceTag, pageTag, timeFrame, null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new SessionEventHandler<Result<List<RecommendInfo>>>() {
                            @Override
                            public void onError(ApiException error) {
                                super.onError(error);
                                view.finishLoadMore();
                            }

                            @Override
                            public void onNext(Result<List<RecommendInfo>> result) {
                                // finishLoadMore runs on every reply before the result is checked,
                                // so the footer is closed whether or not items arrive.
                                view.finishLoadMore();

                                if (result == null || !result.isNewSuccess()
                                        || result.data == null
                                        || result.data.size() <= 0) {
                                    view.setHasMore(true);
                                    return;
                                }

                                // Moves the cursor to the raw last item, so repeated calls walk
                                // down the feed one page at a time.
                                lastSortTimestamp = result.data.get(result.data.size() - 1).sortTimestamp;
                                pageIndex++;

                                view.appendDynamics(RecommendFilter.INSTANCE.filterRecommendInfos(result.data, true, true));
                            }
                        }
                );
    }

    /**
     * 累计点击量
     */
    public void recordHitCount(Context context, String pictureId) {
        // Results and errors are both discarded; a new call cancels a previous one that has not
        // finished.
        unsubscribeIfActive(hitCountSubscription);
        hitCountSubscription = HttpApiFactory.getNewStockApi()
                .getHitCount(pictureId, "com.mt.trader.app")
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> { }, throwable -> { });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the feed, load-more, video URL and hit count requests after the base cleanup, so
        // late replies are dropped.
        unsubscribeAll();
    }
}
