/*
 * Screen callbacks that LiveRoomMainPresenter calls with comment history, live messages, the
 * notice, banner, author and teacher-room data.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.TeachLiveRoom

/**
 * Callbacks driven by LiveRoomMainPresenter.
 */
interface LiveRoomMainView : BaseView {

    fun showComment(comment: NewLiveComment)

    fun showBanner(banner: BannerData)

    /**
     * Nullable because the presenter passes the response data through unchecked.
     */
    fun showAuthorInfo(author: RecommendAuthor?)

    fun showRecommendAuthor(author: RecommendAuthor)

    fun showTeachLiveRoom(teachLiveRoom: TeachLiveRoom)

    /**
     * Called only with non-empty history pages.
     */
    fun appendComments(comments: List<NewLiveComment>)

    fun showOnlineCount(count: Int)

    fun showGuide()

    fun showSystemNotice(notice: String)
}
