/*
 * Drives a recommended article and video list. requestNewsList pages backwards with the last
 * item's sortTimestamp as a cursor; like, dislike, hit-count and video-URL requests each keep
 * their own Subscription and cancel the previous one before starting again. List, like and dislike
 * results are observed on the Android main thread, and list pages are passed through
 * RecommendFilter, which also fills the view's stocks and stockMap caches. The loaded flag decides
 * whether a later failure keeps content on screen or shows the error state.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist

import android.content.Context
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ngt.player.YtxPlayerView
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.model.NewStockModel
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.ColumnCodeType
import com.sina.ggt.httpprovider.data.RecommendInfo
import com.sina.ggt.httpprovider.data.RecommendVideoUrl
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.VideoDetailLikeInfo
import com.sina.ggt.widget.ToastUtils
import rx.Subscription

class RecommendListPresenter(model: NewStockModel, view: RecommendListView) : LazyPresenter<NewStockModel, RecommendListView>(model, view) {

    /**
     * Paging cursor: 0 means start from the newest page and is sent as null; after each non-empty
     * page it holds that page's last sortTimestamp.
     */
    private var lastSortTimestamp: Long = 0
    private var listSubscription: Subscription? = null
    private var playUrlSubscription: Subscription? = null
    private var detailSubscription: Subscription? = null
    private var likeSubscription: Subscription? = null
    private var dislikeSubscription: Subscription? = null
    /**
     * Holds the page request; unsubscribeAll does not include it, and requestNewsList registers it
     * through addSubscription.
     */
    private var loadSubscription: Subscription? = null
    /**
     * 是否加载成功
     */
    private var loaded = false
    /**
     * [pageSize] 每页加载的文章数
     */
    private var pageSize = 20
    /**
     * 退订一个
     * @param subscription 要退订的订阅
     */
    private fun unsubscribeQuietly(subscription: Subscription?) {
        // Skips null and already-finished subscriptions, so any field can be passed
        // unconditionally and repeat calls do nothing.
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    /**
     * 退订列表
     */
    private fun unsubscribeAll() {
        unsubscribeQuietly(listSubscription)
        unsubscribeQuietly(playUrlSubscription)
        unsubscribeQuietly(detailSubscription)
        unsubscribeQuietly(likeSubscription)
        unsubscribeQuietly(dislikeSubscription)
    }

    /**
     * 获取文章阅读量
     * @param context Context
     */
    fun loadArticleDetail(context: Context, newsId: String) {
        unsubscribeQuietly(detailSubscription)
        // Both callbacks are empty, so neither success nor failure reaches the view; only the
        // request is made.
        detailSubscription = model.getHitCount2(context, newsId)
                .subscribe({ }, { })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the like, dislike, hit-count and video-URL requests after the base presenter's
        // own teardown.
        unsubscribeAll()
    }

    fun dislikeVideo(newsId: String?) {
        unsubscribeQuietly(dislikeSubscription)
        // Only a code of 1 counts as success and marks the item not liked via
        // updateItemStatus(newsId, false); other codes are ignored, and errors show the server
        // message as a toast.
        dislikeSubscription = HttpApiFactory.getVideoDeatilCommentApi()
                .disLikeNewsId(UserManager.getInstance().token, newsId, AccountHelper.getServerId())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<VideoDetailLikeInfo>>() {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.show(e.resultMessage)
                    }

                    override fun onNext(objectResult: Result<VideoDetailLikeInfo>) {
                        if (objectResult.code == 1) {
                            view.updateItemStatus(newsId, false)
                        }
                    }
                })
    }
    /**
     * 加载视频播放地址
     * @param position Int
     */
    fun loadVideoUrl(info: RecommendInfo?, position: Int, playerView: YtxPlayerView) {
        unsubscribeQuietly(playUrlSubscription)
        // When info or its attribute is null, it returns after cancelling any earlier URL request,
        // so playVideo is not called.
        info?.attribute ?: return
        playUrlSubscription = model.getVideoUrl(info.newsId)
                .subscribe(object : NBSubscriber<Result<RecommendVideoUrl>>() {

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        // Errors, unsuccessful results and results without data all call playVideo
                        // with an empty RecommendVideoUrl, so each outcome reaches playVideo for
                        // this position and playerView.
                        view.playVideo(RecommendVideoUrl(""), position, playerView)
                    }

                    override fun onNext(result: Result<RecommendVideoUrl>?) {
                        if (result != null && result.isNewSuccess && result.data != null) {
                            view.playVideo(result.data, position, playerView)
                        } else {
                            view.playVideo(RecommendVideoUrl(""), position, playerView)
                        }
                    }

                })
    }

    fun likeVideo(newsId: String?) {
        unsubscribeQuietly(likeSubscription)
        // Mirrors dislikeVideo: a code of 1 marks the item liked with updateItemStatus(newsId,
        // true).
        likeSubscription = HttpApiFactory.getVideoDeatilCommentApi()
                .likeNewsId(UserManager.getInstance().token, newsId, AccountHelper.getServerId())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<VideoDetailLikeInfo>>() {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        ToastUtils.show(e.resultMessage)
                    }

                    override fun onNext(objectResult: Result<VideoDetailLikeInfo>) {
                        if (objectResult.code == 1) {
                            view.updateItemStatus(newsId, true)
                        }
                    }
                })
    }

    /**
     * 请求数据
     * @param isRefresh Boolean
     * @param code String
     * @param isSpecial Boolean
     */
    fun requestNewsList(isRefresh: Boolean, code: String, isSpecial: Boolean) {
        unsubscribe()
        // A refresh resets the view and the cursor so the newest page is requested; a load-more
        // shows the footer and calls setLoadMoreVisible(false) until the response shows whether
        // more pages exist.
        if (isRefresh) {
            view.resetContentView()
            lastSortTimestamp = 0
        } else {
            view.showLoadMoreFoot()
            view.setLoadMoreVisible(false)
        }
        var homeColumnCode: String? = null
        var specialCode: String? = null
        // Exactly one code is sent and the other stays null: isSpecial true with code "abc" sends
        // homeColumnCode null and specialCode "abc".
        if (isSpecial) specialCode = code else homeColumnCode = code
        // Requests pageSize items in the "DOWN" direction, with the cursor only once it is above
        // 0.
        loadSubscription = HttpApiFactory.getNewStockApi()
                .getHomeNewsArticleOrVideo(homeColumnCode, specialCode, BannerMananger.getApplicationCode(), UserManager.getInstance().accountType, pageSize, "DOWN", if (lastSortTimestamp > 0) lastSortTimestamp else null, 1, UserManager.getInstance().token, AccountHelper.getServerId().toString())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<RecommendInfo>>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // A failure after any successful page keeps the existing content; before
                        // that, the error state is shown.
                        if (loaded) {
                            view.showContentState()
                        } else {
                            view.showErrorState()
                        }
                        view?.hideLoadMoreFoot()
                    }

                    override fun onNext(result: Result<List<RecommendInfo>>?) {
                        view?.hideLoadMoreFoot()
                        // A null result only hides the footer and leaves every state unchanged.
                        if (result != null) {
                            if (result.isNewSuccess) {
                                view.showContentState()
                                val newsList: ArrayList<RecommendInfo>? = result.data as ArrayList<RecommendInfo>
                                if (isRefresh) {
                                    if (newsList != null && !newsList.isEmpty()) {
                                        // Only a non-empty refresh clears the view's caches, so an
                                        // empty refresh keeps them and shows the empty state.
                                        view.stocks.clear()
                                        view.stockMap.clear()
                                        // The HOME_NEWS_DISCOVERY code is treated as a special
                                        // column even when isSpecial is false.
                                        val isSpecialColumn = (code == ColumnCodeType.HOME_NEWS_DISCOVERY.type) || isSpecial
                                        view.addRecommendList(RecommendFilter.filterAndCacheStocks(newsList, isSpecialColumn, true, view.stockMap, view.stocks))
                                        loaded = true
                                        // For example, a page whose last item has sortTimestamp
                                        // 5000 makes the next load-more send 5000.
                                        lastSortTimestamp = newsList[newsList.size - 1].sortTimestamp
                                    } else {
                                        view.showEmptyState()
                                    }
                                } else {
                                    if (newsList != null && !newsList.isEmpty()) {
                                        val isSpecialColumn = (code == ColumnCodeType.HOME_NEWS_DISCOVERY.type) || isSpecial
                                        // Load-more pages go to setRecommendList, while refresh
                                        // pages go to addRecommendList after clearing the caches.
                                        view.setRecommendList(RecommendFilter.filterAndCacheStocks(newsList, isSpecialColumn, true, view.stockMap, view.stocks))
                                        loaded = true
                                        lastSortTimestamp = newsList[newsList.size - 1].sortTimestamp
                                        // A short page, for example 12 of 20, is taken as the last
                                        // and turns the load-more marker on; an exactly full last
                                        // page needs one more, empty, request to reach the branch
                                        // below.
                                        if (newsList.size < pageSize) {
                                            view.setLoadMoreVisible(true)
                                        }
                                    } else {
                                        view.setLoadMoreVisible(true)
                                    }
                                }
                            } else {
                                // An unsuccessful result keeps the content state, toasts the
                                // server message and leaves loaded and the cursor unchanged.
                                view.showContentState()
                                ToastUtils.show(result.message)
                            }
                        }
                    }
                })
        // Registers the page request with the base presenter.
        addSubscription(loadSubscription)
    }
}
