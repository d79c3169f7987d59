/*
 * Binds a mixed list of previous-video items in two layouts: header items show a title and play
 * status, and content items show a title and a thumbnail. A header's look depends on whether its
 * video is a text or a video broadcast and on whether its periodNo equals playingPeriodNo.
 * nextVideo uses the same match to find the item after the playing header. Every row shows a date
 * from roomVideo.createTime and forwards taps to onVideoClickListener.
 */
package com.mt.trader.app.module.newlive.previous

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nortevio.support.core.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.live.data.PreviousVideoItem
import com.soltetec.newstar.liveroom.helper.DateFormatter

class TeacherPreviousVideoListAdapter : BaseMultiItemQuickAdapter<PreviousVideoItem, BaseViewHolder>(listOf()) {

    /**
     * Changing this does not redraw rows by itself; the list must be notified so that convert runs
     * again with the new value, while nextVideo reads it on each access.
     */
    var playingPeriodNo = ""

    /**
     * Finds the header item whose periodNo equals playingPeriodNo and returns the item right after
     * it, or null when no header matches or the match is last. For example, with [header p1,
     * content, header p2], playing p1 yields the content item and playing p2 yields null.
     */
    val nextVideo: PreviousVideoItem?
        get() {
            val playItem = data.withIndex().find {
                it.value.itemType == PreviousVideoItem.getTypeHeader() && playingPeriodNo == it.value.newPreviousVideo.periodNo
            }?.value ?: return null

            val index = data.indexOf(playItem)

            return if (index == -1 || index >= data.size - 1) {
                null
            } else data[index + 1]

        }

    var onVideoClickListener: OnVideoClickListener? = null

    /**
     * Maps each item type to its layout; only these two types have a layout registered here.
     */
    init {
        addItemType(PreviousVideoItem.getTypeHeader(), R.layout.item_live_previous_video)
        addItemType(PreviousVideoItem.getTypeContent(), R.layout.item_teacher_previous_video)
    }

    override fun convert(helper: BaseViewHolder, item: PreviousVideoItem) {
        val video = item.newPreviousVideo
        if (item.itemType == PreviousVideoItem.getTypeHeader()) {
            helper.setText(R.id.tv_heading, video.title)
            // Recycled holders keep state from earlier binds, so background, heading colour and
            // the playing icon are reset before the branches set them.
            helper.setBackgroundRes(R.id.ll_play_container, 0)
            //先恢复
            helper.getView<TextView>(R.id.tv_heading).setTextColor(Color.parseColor("#162641"))
            val context = helper.itemView?.context
            helper.setGone(R.id.iv_playing, false)
            // For video broadcasts the date is hidden and the container always shows; only the
            // icons depend on whether this row is playing.
            if (!video.isTextLive) {//视频直播
                // The playing row shows the play tag with its icon and hides iv_playing; any other
                // row shows iv_playing and hides the tag.
                if (playingPeriodNo == video.periodNo) {
                    context?.let {
                        Glide.with(it).load(R.mipmap.play_icon_orig).format(DecodeFormat.PREFER_ARGB_8888)
                            .into(helper.getView<ImageView>(R.id.iv_play_tag))
                    }
                    helper.getView<TextView>(R.id.tv_heading).setTextColor(Color.parseColor("#FF007AFF"))
                    helper.setGone(R.id.iv_play_tag, true)
                    helper.setGone(R.id.iv_playing, false)

                } else {
                    helper.setGone(R.id.iv_playing, true)
                    helper.setGone(R.id.iv_play_tag, false)
                }
                helper.setText(R.id.tv_play_tag, "正在直播")
                helper.setTextColor(R.id.tv_play_tag, Color.parseColor("#FFEC8A46"))
                helper.setVisible(com.nortevio.quotation.R.id.tv_time, false)
                helper.setVisible(R.id.ll_play_container, true)
                helper.setBackgroundRes(R.id.ll_play_container, R.drawable.bg_previous_orig)

            } else {//文字直播

                // Text broadcast rows show the container only while playing; otherwise it is made
                // INVISIBLE, which keeps its space in the row. The date is shown either way.
                if (playingPeriodNo == video.periodNo) {
                    helper.setGone(R.id.iv_playing, false)
                    helper.setGone(R.id.iv_play_tag, true)
                    helper.itemView?.context?.let {
                        Glide.with(it).load(R.mipmap.play_icon_blue).format(DecodeFormat.PREFER_ARGB_8888)
                            .into(helper.getView<ImageView>(R.id.iv_play_tag))
                    }
                    helper.setVisible(R.id.ll_play_container, true)
                    helper.setText(R.id.tv_play_tag, "正在播放")
                    helper.setTextColor(R.id.tv_play_tag, Color.parseColor("#FF007AFF"))
                    helper.getView<TextView>(R.id.tv_heading).setTextColor(Color.parseColor("#FF007AFF"))
                    helper.setBackgroundRes(R.id.ll_play_container, R.drawable.bg_previous_blue)
                } else {
                    helper.getView<LinearLayout>(R.id.ll_play_container).visibility = View.INVISIBLE
                }
                helper.setVisible(com.nortevio.quotation.R.id.tv_time, true)

            }
            val introduction = video.introduction
        } else if (item.itemType == PreviousVideoItem.getTypeContent()) {
            helper.setText(R.id.tv_heading, video.title)
            val context = helper.itemView?.context
            val imageView = helper.getView<ImageView>(R.id.iv_heading)
            context?.let {
                // The thumbnail is decoded at 104 by 72 dp, and the same placeholder shows while
                // loading and on error.
                Glide.with(it).load(video.img)
                    .override(ScreenUtils.dp2px(mContext, 104f), ScreenUtils.dp2px(mContext, 72f))
                    .placeholder(R.mipmap.placeholder_live_default)
                    .error(R.mipmap.placeholder_live_default)
                    .into(imageView)
            }
        }

        //最后一个不展示分割线
        if (helper.adapterPosition == data.size - 1) {
            ((helper.getView<View>(R.id.v_division)) as View?)?.visibility = View.INVISIBLE
        } else {
            ((helper.getView<View>(R.id.v_division)) as View?)?.visibility = View.VISIBLE

        }

        // The listener is read at click time, so one set after binding still receives taps.
        helper.itemView?.setOnClickListener { onVideoClickListener?.onVideoClick(item) }
        val monthDayFormat =
            DateFormatter.monthDayFormat
        // The date is set on every row, including video headers whose tv_time is hidden; both
        // roomVideo and createTime must be non-null or the !! throws.
        helper.setText(com.nortevio.quotation.R.id.tv_time,  monthDayFormat.format( video.roomVideo!!.createTime!!))
    }

    interface OnVideoClickListener {
        fun onVideoClick(item: PreviousVideoItem)
    }
}
