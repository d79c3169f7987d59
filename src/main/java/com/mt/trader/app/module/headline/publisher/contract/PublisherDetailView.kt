/*
 * View contract for a publisher detail screen: switches between loading, empty and failed states,
 * shows a headline error message, and renders an author and a teacher live room.
 */
package com.mt.trader.app.module.headline.publisher.contract

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo

interface PublisherDetailView : BaseView {
    fun showEmptyView()
    fun showLoadFailed()
    fun showAuthor(recommendAuthor: RecommendAuthor)
    fun showLoading()
    fun hideLoading()
    fun showHeadlineError(message: String)
    fun showLiveRoom(liveRoom: TeacherLiveRoomInfo)
}
