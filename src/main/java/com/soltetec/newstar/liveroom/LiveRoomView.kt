/*
 * Callbacks that LiveRoomPresenter uses to hand loaded rooms, room updates, recommended authors
 * and load failures to the screen.
 */
package com.soltetec.newstar.liveroom

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor

interface LiveRoomView : BaseView {

    fun showLiveRoomInfo(liveRoom: NewLiveRoom)

    fun showVideoRoom(liveRoom: NewLiveRoom)

    fun showLoadFailed()

    fun showRecommendAuthor(authorInfo: RecommendAuthor)

    fun showLiveRoom(liveRoom: NewLiveRoom)
}
