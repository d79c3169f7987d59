/*
 * Declares what a similar-K-line screen must show: loading, content, empty, no-match and error
 * states, a quote, and list items as multi-type entities.
 */
package com.mt.trader.app.module.similarKline

import com.nortevio.mvp.framework.view.BaseView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sina.ggt.httpprovider.data.simk.SimQuote

interface SimilarKlineView : BaseView{
    fun showLoading()

    fun hideLoading()

    fun showContent()

    fun showEmpty()

    /**
     * The code has no source kline to compare against.
     */
    fun showNoSimilarKline()

    fun showError()

    fun showQuote(quote: SimQuote)

    fun showItems(chartData: List<MultiItemEntity>)

}
