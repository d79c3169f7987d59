/*
 * Contract the previous-video presenter uses to reach the screen: the refresh layout, the list,
 * and the loading, content, error and empty states.
 */
package com.mt.trader.app.module.newlive.previous

import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.view.BaseView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

interface PreviousVideoView : BaseView {
    val refreshLayout: SmartRefreshLayout

    val recyclerView: RecyclerView

    fun showContent()

    fun showProgress()

    fun showError()

    fun showEmpty()
}
