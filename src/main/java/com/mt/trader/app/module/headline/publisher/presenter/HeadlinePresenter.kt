/*
 * Drives an article list screen: loadArticles asks NewsModel for a page and feeds the result into
 * the view's refresh layout and adapter. Each call replaces the stored subscription, so onDestroy
 * cancels only the most recent load. Paging ends when a page comes back empty or holds fewer than
 * 10 articles.
 */
package com.mt.trader.app.module.headline.publisher.presenter

import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.module.headline.publisher.contract.ArticleListView
import com.mt.trader.app.module.headline.publisher.model.NewsModel
import com.sina.ggt.httpprovider.data.StockNews
import rx.Subscription

class HeadlinePresenter : LazyPresenter<NewsModel, ArticleListView> {
    private var subscription: Subscription? = null

    constructor(view: ArticleListView) : super(NewsModel(), view) {
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribeAll()
    }

    fun loadArticles(columnCode: String, lastId: Long) {
        subscription = model.fetchArticleList(columnCode, lastId)
            .subscribe(object :NBSubscriber<List<StockNews>>(){
                override fun onNext(articles: List<StockNews>?) {
                    view.refreshLayout().finishRefresh()
                    view.hideLoading()
                    // An empty page on an empty adapter means there is nothing at all; on a filled
                    // adapter it only ends paging.
                    if (articles == null || articles.isEmpty()) {
                        if (view.adapter().itemCount == 0) {
                            //List为空
                            view.showEmptyView()
                        } else {
                            view.adapter().loadMoreEnd()
                        }
                    } else {
                        //size不足pageSize,不再loadmore
                        if (articles.size < 10) {
                            view.adapter().loadMoreEnd()
                        } else {
                            view.adapter().loadMoreComplete()
                        }
                        view.adapter().addData(articles)
                    }
                }

                override fun onError(apiException: ApiException?) {
                    // On failure the view shows the load-failed state, but the refresh layout is
                    // not finished here.
                    view?.let { it.showLoadFailed() }
                }
            })
    }

    /**
     * 取消注册的所有订阅
     */
    private fun unsubscribeAll() {
        if (subscription != null) subscription!!.unsubscribe()
        subscription = null
    }
}
