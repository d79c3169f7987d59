/*
 * Screen contract OrderListPresenter drives: separate calls for the first page, appended pages,
 * empty and error states, refresh indicators, load-more completion and the loading spinner.
 */
package com.mt.trader.app.module.me.order.view

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.OrderData

interface OrderListView : BaseView {
    fun showOrders(stocks : List<OrderData>)

    fun showEmpty()

    fun showError()

    fun showRefreshing()

    fun hideRefreshing()

    fun hideEmpty()

    fun appendOrders(stocks : List<OrderData>)

    fun completeRefresh()

    fun showNoMoreData()

    fun finishLoadMore()

    fun showLoading()

    fun hideLoading()
}
