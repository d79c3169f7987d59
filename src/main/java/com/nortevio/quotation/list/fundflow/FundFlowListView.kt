/*
 * Callbacks that FundFlowListPresenter uses to show loading, refreshing, data, empty, no-more and
 * error states, including separate load-more states.
 */
package com.nortevio.quotation.list.fundflow

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.BKFinance

interface FundFlowListView : BaseView {

    fun setRefreshing(refreshing: Boolean)

    fun setData(data: List<BKFinance>)

    fun appendData(data: List<BKFinance>)

    fun hideLoading()

    fun showContent2()

    fun showNoMore()

    fun showEmpty2()

    fun showError2()

    fun showLoadMoreLoading()

    fun showLoadMoreError()

    fun hideLoadMoreError()
}
