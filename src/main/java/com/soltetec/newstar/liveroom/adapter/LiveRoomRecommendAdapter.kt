/*
 * Binds each recommended live session into the live_room_item_recommend row, filling in the title,
 * teacher name and formatted start time. It also registers the row container as a child-click
 * target, so taps go to the adapter's item child click listener.
 */
package com.soltetec.newstar.liveroom.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.helper.DateFormatter
import com.sina.ggt.httpprovider.data.RecommendVideoInfo

/**
 * 直播间推荐直播adapter
 */
class LiveRoomRecommendAdapter : BaseQuickAdapter<RecommendVideoInfo, BaseViewHolder>(R.layout.live_room_item_recommend) {

    override fun convert(helper: BaseViewHolder, item: RecommendVideoInfo) {
        with(helper) {
            setText(R.id.tv_recommend_title, item.periodName)
            setText(R.id.tv_teacher_name, item.teacherName)
            setText(R.id.tv_start_time, DateFormatter.formatChatTime(item.startTime))
            addOnClickListener(R.id.cl_recommend)
        }
    }
}
