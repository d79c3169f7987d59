/*
 * Handles a tapped stock link inside a quoted parent comment: it opens the link through
 * StockLinkHandler and then posts a RoomRefreshEvent on the default EventBus.
 */
package com.soltetec.newstar.liveroom.livemain

import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.liveroom.event.RoomRefreshEvent
import com.soltetec.newstar.liveroom.helper.StockLinkHandler
import com.soltetec.newstar.liveroom.support.widget.LiveRoomChatTextView
import com.sina.ggt.httpprovider.data.NewLiveComment
import org.greenrobot.eventbus.EventBus

class ParentStockClickListener(comment: NewLiveComment, adapter: ChatListAdapter, private val holder: BaseViewHolder, comment1: NewLiveComment) : LiveRoomChatTextView.OnStockClickListener {

    override fun onStockClick(stockInfo: String) {
        // The context is read from the holder's item view at the moment of the tap rather than
        // stored.
        val context = holder.itemView.context
        StockLinkHandler.openStockLink(stockInfo, context)
        EventBus.getDefault().post(RoomRefreshEvent())
    }

}
