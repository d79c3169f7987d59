/*
 * Defines the callbacks a presenter drives on the watchlist news list: progress, empty, error and
 * content states, replacing or appending pages, and the load-more footer and no-more marker.
 * setNews replaces the whole list, while appendNews adds one page.
 */
package com.mt.trader.app.module.quote.optional.news.view

import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean

interface OptionalNewsView : com.nortevio.mvp.framework.view.BaseView {

    /**
     * 显示空视图
     */
    fun showEmptyView()

    /**
     * 出现异常
     */
    fun showErrorView()

    fun showContentView()

    /**
     * 加载更多的View
     */
    fun showLoadMore()

    /**
     * 隐藏到底view
     */
    fun hideNoMoreView()


    /**
     * 添加更多数据
     */
    fun appendNews(news: List<OptionalNewsReponseListBean>)

    fun hideLoadMore()
    fun showNoMoreView()
    fun notifyDataChanged()

    fun setNews(news: List<OptionalNewsReponseListBean>)

    fun showProgressView(show: Boolean)

}
