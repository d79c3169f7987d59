/*
 * View contract for an article list screen: switches between empty, failed and loading states and
 * exposes its SmartRefreshLayout and ArticleAdapter.
 */
package com.mt.trader.app.module.headline.publisher.contract

import com.nortevio.mvp.framework.view.BaseView
import com.mt.trader.app.module.headline.detail.adapter.ArticleAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

interface ArticleListView : BaseView {
    fun showEmptyView()
    fun refreshLayout(): SmartRefreshLayout
    fun adapter(): ArticleAdapter
    fun showLoadFailed()
    fun hideLoading()
}
