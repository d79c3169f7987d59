/*
 * Binds each period of a video room to a card. The card shows the title in a fixed typeface, a
 * cover image loaded with Glide, and a live or replay status badge chosen by videoActive.
 */
package com.mt.trader.app.module.newlive.teacher

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.sina.ggt.httpprovider.data.TeacherLiveList
import com.sina.ggt.widget.AutoFontTextView

class TeacherVideoLiveQuickAdapter :
    BaseQuickAdapter<TeacherLiveList.VideoRoomListBean.PeriodListBean, BaseViewHolder>(
        R.layout.item_teacher_video_live
    ) {
    override fun convert(holder: BaseViewHolder?, bean: TeacherLiveList.VideoRoomListBean.PeriodListBean?) {

        // convert takes nullable parameters, so a null holder or bean leaves the row unbound
        // rather than crashing.
        if (holder == null || bean == null) {
            return
        }

        holder.getView<TextView>(com.mt.trade.ib.R.id.tv_title).apply {

            // The typeface comes from AutoFontTextView's default map; when the map has no entry,
            // an empty name is passed instead.
            typeface = AutoFontTextView.createTypeface(
                mContext, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular]
                    ?: ""
            )

            text = bean.periodName
        }

        // The placeholder and the error image use the same drawable, so a card with a missing or
        // failing cover looks like one still loading.
        GlideUtils.getGlideRequests(mContext).load(bean.coverImage).apply(
            RequestOptions()
                .placeholder(R.mipmap.home_live_room_default)
                .error(R.mipmap.home_live_room_default)
        ).into(holder.getView<ImageView>(R.id.iv_background))
        //videoActive视频状态 1:直播 其他:回放
        if (bean.videoActive == 1) {
            // Both branches set the text, the background and the icon visibility because rows are
            // recycled; leaving one out would let a replay row keep a live row's badge.
            holder.getView<TextView>(R.id.tv_status).text = "直播"
            holder.setBackgroundRes(R.id.ll_status, R.drawable.bg_common_label_13_2dp)
            holder.setVisible(R.id.iv_status, true)
        } else {
            holder.getView<TextView>(R.id.tv_status).text = "回放"
            holder.setBackgroundRes(R.id.ll_status, R.drawable.bg_common_mask_2_2dp)
            holder.getView<View>(R.id.iv_status).visibility = View.GONE
        }

    }
}
