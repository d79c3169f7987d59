/*
 * Binds live rooms to the tab strip above the live-video area. Each item's selected flag decides
 * whether the indicator shows, the avatar's size and border, and the title colour.
 * setSelectedPosition is how the selection changes: it rewrites the flag on every item and redraws
 * the whole list, so convert only has to read the flag.
 */
package com.mt.trader.app.module.home

import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.sina.ggt.widget.view.RoundedImageView
import com.soltetec.android.kotlin.ext.dp2px
import com.sina.ggt.httpprovider.data.HomeLiveRoomBean
import com.sina.ggt.widget.AutoFontTextView

/**
 * 直播间的上方的tablayout适配器
 */
class LiveTabAdapter : BaseQuickAdapter<HomeLiveRoomBean, BaseViewHolder>(R.layout.item_live_video_tab) {

    override fun convert(helper: BaseViewHolder, item: HomeLiveRoomBean) {
        helper.setText(butterknife.R.id.title, item.roomName)
        val indicatorView = helper.getView<View>(R.id.indicator)
        // INVISIBLE rather than GONE keeps the indicator's space, so selecting a tab does not
        // shift the item's layout.
        indicatorView.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE

        val headView = helper.getView<RoundedImageView>(R.id.icon)
        if (headView != null) {
            val layoutParams = headView.layoutParams
            // The Glide override uses the same dp size as the layout params, so the circle-cropped
            // image is decoded at the size it is shown; a failed load shows ic_login_avatar_error.
            if (item.selected) {
                headView.setBorderWidth(2.dp2px().toFloat())
                headView.setBorderColor(ContextCompat.getColor(mContext, R.color.common_blue))
                layoutParams.width = 36.dp2px()
                layoutParams.height = 36.dp2px()
                Glide.with(mContext)
                        .load(item.roomImg)
                        .apply(RequestOptions().circleCrop().error(R.mipmap.ic_login_avatar_error).override(36.dp2px(), 36.dp2px()))
                        .into(headView)
            } else {
                headView.setBorderWidth(1.dp2px().toFloat())
                headView.setBorderColor(ContextCompat.getColor(mContext, R.color.common_background_a22))
                layoutParams.width = 28.dp2px()
                layoutParams.height = 28.dp2px()
                Glide.with(mContext)
                        .load(item.roomImg)
                        .apply(RequestOptions().circleCrop().error(R.mipmap.ic_login_avatar_error).override(28.dp2px(), 28.dp2px()))
                        .into(headView)
            }
        }
        helper.getView<AutoFontTextView>(butterknife.R.id.title)?.setTextColor(ContextCompat.getColor(mContext, if (item.selected) R.color.common_text_1 else R.color.common_text_2))
    }

    fun setSelectedPosition(position: Int) {
        val data = data
        // When position is in range, exactly one item ends up selected: position 2 of 4 items
        // marks only index 2. An out-of-range position such as -1 clears every flag, and an empty
        // list gives the empty range 0..-1.
        for (i in 0..(data.size - 1)){
            data[i].selected = i == position
        }
        notifyDataSetChanged()
    }
}
