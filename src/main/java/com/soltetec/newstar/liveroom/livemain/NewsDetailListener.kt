/*
 * Opens the video detail page for a linked article card's news id, tagged with the broadcast
 * source, and then posts a RoomRefreshEvent on the default EventBus.
 */
package com.soltetec.newstar.liveroom.livemain

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.liveroom.event.RoomRefreshEvent
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.sina.ggt.httpprovider.data.LinkNewsModel
import com.sina.ggt.httpprovider.data.NewLiveComment
import org.greenrobot.eventbus.EventBus

internal class NewsDetailListener(
    private val model: LinkNewsModel,
    adapter: ChatListAdapter,
    private val context: Context,
    holder: BaseViewHolder,
    comment: NewLiveComment
) : View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        // The context is the row's item-view context, captured by convert at bind time.
        LiveRoomJumper.accessor.goToVideoDetail2(context, model.newsId, "broadcast")
        EventBus.getDefault().post(RoomRefreshEvent())
    }
}
