/*
 * Defines the callbacks for a paged push-message list, with the same state, paging and footer
 * calls as the news view but over PushMessageBean items. It adds clearPushBadge and showPushList,
 * whose behaviour is left to implementers.
 */
package com.mt.trader.app.module.quote.optional.news.view

import com.sina.ggt.httpprovider.data.me.message.PushMessageResult

interface PushMessageView : com.nortevio.mvp.framework.view.BaseView {

    fun clearPushBadge()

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
    fun appendNews(news: List<PushMessageResult.PushMessageBean>)

    fun hideLoadMore()
    fun showNoMoreView()
    fun notifyDataChanged()

    fun setNews(news: List<PushMessageResult.PushMessageBean>)

    fun showProgressView(show: Boolean)

    fun showPushList()
}
