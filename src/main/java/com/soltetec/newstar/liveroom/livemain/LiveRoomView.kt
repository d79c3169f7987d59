package com.soltetec.newstar.liveroom.livemain

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.RecommendAuthor

interface LiveRoomView : BaseView {
    /**
     * Receives null when the author result carries no data.
     */
    fun showRecommendAuthor(recommendAuthor: RecommendAuthor?)

}
