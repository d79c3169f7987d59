/*
 * Opens an article page for a linked news card, passing a RecommendInfo built from the card's id
 * and title, and then posts a RoomRefreshEvent on the default EventBus.
 */
package com.soltetec.newstar.liveroom.livemain

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.liveroom.event.RoomRefreshEvent
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.sina.ggt.httpprovider.data.LinkNewsModel
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.httpprovider.data.RecommendInfo
import org.greenrobot.eventbus.EventBus

internal class NewsRecommendListener(
    private val model: LinkNewsModel,
    adapter: ChatListAdapter,
    private val context: Context,
    holder: BaseViewHolder,
    comment: NewLiveComment
) : View.OnClickListener {

    override fun onClick(v: android.view.View) {
        val mRecommendInfo = RecommendInfo()
        mRecommendInfo.newsId = model.newsId
        mRecommendInfo.title = model.title
        // The first column code is sent when any exist; an empty list sends an empty string
        // instead.
        LiveRoomJumper.accessor.goToArticleDetail2(
            context, model.newsId, if (model.columnCode.isNotEmpty()) model.columnCode[0] else "", mRecommendInfo, "broadcast"
        )
        EventBus.getDefault().post(RoomRefreshEvent())
    }
}
