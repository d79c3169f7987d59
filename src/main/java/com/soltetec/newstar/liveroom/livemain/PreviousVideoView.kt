/*
 * Screen contract for the previous-video list: its paging adapter and the loading, content, empty
 * and error states.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.view.BaseView
import com.soltetec.newstar.liveroom.adapter.PreviousVideoAdapter

interface PreviousVideoView : BaseView {
    val adapter: PreviousVideoAdapter
    fun showEmptyView()
    fun showErrorView()
    fun showContent10()
    fun showLoading()
}
