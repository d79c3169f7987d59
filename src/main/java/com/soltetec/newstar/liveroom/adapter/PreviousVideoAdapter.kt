/*
 * Binds each previous video into a row whose look depends on whether its adapter position equals
 * the index returned by PopularLiveRoomActivity.getPlayingIndex(). The matching row gets the
 * highlight title color, the "正在播放" label and a running Lottie animation in place of the static
 * icon. Every other row gets the normal color, "点击观看", the static icon and a cancelled, hidden
 * animation. Both branches set the same views, because recycled rows would otherwise keep the
 * state of the item they showed before.
 */
package com.soltetec.newstar.liveroom.adapter

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.android.kotlin.ext.color
import com.soltetec.android.kotlin.ext.drawable
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity
import com.soltetec.newstar.liveroom.R
import com.soltetec.newstar.liveroom.helper.DateFormatter
import com.mt.trader.app.module.support.http.data.NewPreviousVideo

/**
 * 往期Adapter
 */
class PreviousVideoAdapter :
    BaseQuickAdapter<NewPreviousVideo, BaseViewHolder>(R.layout.item_previous_video) {

    override fun convert(holder: BaseViewHolder?, video: NewPreviousVideo?) {
        holder?.setText(R.id.tv_title,video?.title)
        // createTime is converted to Long before formatting; a null video, roomVideo or createTime
        // passes null to setText instead.
        holder?.setText(R.id.tv_time, video?.roomVideo?.createTime?.let { DateFormatter.formatTimestamp(it.toLong()) })

        if (holder != null && holder.adapterPosition==PopularLiveRoomActivity.getPlayingIndex()){//vod正在播放时
            //设置视频标题颜色
            holder.setTextColor(R.id.tv_title, mContext.color(R.color.common_text_5))
            holder.setText(R.id.tv_play,"正在播放")
            holder.getView<ImageView>(R.id.iv_normal)?.visibility = View.GONE
            holder.getView<LottieAnimationView>(R.id.play_view)?.visibility = View.VISIBLE
            holder.getView<LottieAnimationView>(R.id.play_view)?.playAnimation()
        }else{//vod没在播放时

            //设置视频标题颜色
            holder?.setTextColor(R.id.tv_title, mContext.color(R.color.common_text_1))

            holder?.setText(R.id.tv_play,"点击观看")
            val drawable  = mContext.drawable(R.drawable.icon_play_normal)
            if (drawable != null) {
                drawable.setBounds( 0,0, drawable.minimumWidth, drawable.minimumHeight)
            }

            holder?.getView<ImageView>(R.id.iv_normal)?.visibility = View.VISIBLE
            holder?.getView<LottieAnimationView>(R.id.play_view)?.cancelAnimation()
            holder?.getView<LottieAnimationView>(R.id.play_view)?.visibility = View.GONE
        }
    }

}
