/*
 * Binds each replay entry into a review row. It loads the cover image with Glide, fills in the
 * title, teacher and start time, registers the row layout for child clicks, and hides the divider
 * on the last row.
 */
package com.soltetec.newstar.liveroom.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.helper.DateFormatter
import com.soltetec.newstar.liveroom.support.widget.LiveRoomAlphaImageView
import com.sina.ggt.httpprovider.data.RecommendVideoInfo

/**
 * 直播间回看直播adapter
 */
class LiveRoomReviewAdapter : BaseQuickAdapter<RecommendVideoInfo, BaseViewHolder>(R.layout.live_room_item_review) {

    override fun convert(helper: BaseViewHolder, item: RecommendVideoInfo) {
        with(helper) {
            val context = itemView.context
            val ivImage = helper.getView<LiveRoomAlphaImageView>(R.id.iv_image)
            Glide.with(context)
                .load(item.periodCoverImage)
                .placeholder(R.mipmap.ic_default_circle_avatar)
                .error(R.mipmap.ic_default_circle_avatar)
                .into(ivImage)
            setText(R.id.tv_title, item.periodName)
            setText(R.id.tv_teacher_name, item.teacherName)
            // A startTime of 0 shows "--" instead of a formatted time.
            setText(R.id.tv_time, if (item.startTime == 0L) "--" else DateFormatter.formatChatTime(item.startTime))
            addOnClickListener(R.id.ll_review_layout)
            // The divider shows on every row except the last; with 3 items, position 2 equals
            // itemCount - 1 and the divider is hidden.
            setVisible(R.id.divider_line, adapterPosition != itemCount - 1)
        }
    }
}
