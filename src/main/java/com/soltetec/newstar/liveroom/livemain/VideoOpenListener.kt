/*
 * When a text-image message is tapped, opens the publisher page of the comment's creator, tagged
 * as coming from the live room, and then posts a RoomRefreshEvent on the default EventBus.
 */
package com.soltetec.newstar.liveroom.livemain

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.liveroom.event.RoomRefreshEvent
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.provider.data.CommonType
import com.sina.ggt.httpprovider.data.NewLiveComment
import org.greenrobot.eventbus.EventBus

internal class VideoOpenListener(
    private val comment: NewLiveComment,
    private val context: Context,
    adapter: ChatListAdapter,
    holder: BaseViewHolder,
    comment1: NewLiveComment
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The cast requires the context to be a FragmentActivity; any other context makes the tap
        // throw ClassCastException.
        LiveRoomJumper.accessor.jumpToPublisher2(context as FragmentActivity, comment.createUser, "broadcast_video", CommonType.FROM_LIVE_ROOM)
        EventBus.getDefault().post(RoomRefreshEvent())
    }
}
