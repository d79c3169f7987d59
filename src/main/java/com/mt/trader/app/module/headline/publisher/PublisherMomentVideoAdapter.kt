/*
 * Extends PublisherMomentAdapter to restyle video rows. After the base binding, it sets the title
 * font and shows a relative date only in PublisherHomeActivity or MainActivity. It also formats
 * the play count and sizes the player container to 16:9 of the screen width. The init block maps
 * each RecommendItem type to a layout for the multi-type base adapter.
 */
package com.mt.trader.app.module.headline.publisher

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.util.DensityUtils

import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.headline.publisher.model.RecommendItem
import com.mt.trader.app.module.main.MainActivity
import com.soltetec.newstar.liveroom.helper.DateFormatter
import com.soltetec.newstar.liveroom.helper.NumberFormatter
import com.sina.ggt.httpprovider.data.RecommendInfo
import com.sina.ggt.widget.AutoFontTextView

class PublisherMomentVideoAdapter(activity: Activity,
                                  showAuthor: Boolean) : PublisherMomentAdapter(activity, showAuthor) {

    override fun convertVideoItem(helper: BaseViewHolder, data: RecommendInfo) {
        val itemView = helper.itemView
        val context = itemView.context
        // Runs the base binding first, so the settings below override whatever it set.
        super.convertVideoItem(helper, data)
        val tvTitle: TextView = helper.getView(R.id.tv_video_title)
        tvTitle.typeface =
                AutoFontTextView.createTypeface(
                        mContext,
                        AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular]
                                ?: "")

        // Any other host activity hides the date view.
        if (activity is PublisherHomeActivity || activity is MainActivity) {
            helper.setVisible(com.nortevio.ytxinformation.R.id.tv_date, true)
            helper.setText(com.nortevio.ytxinformation.R.id.tv_date, DateFormatter.formatRelativeTime(data.showTime))
        } else {
            helper.setVisible(com.nortevio.ytxinformation.R.id.tv_date, false)
        }
        val times = context.getString(R.string.video_play_times,
                                                    NumberFormatter.formatWanCount(data.hitCount))
        helper.setText(R.id.tv_times, times)
        val playerContainer = helper.getView<View>(R.id.player_container)
        // The cast needs the container's parent to be a LinearLayout, or it throws
        // ClassCastException.
        val params = playerContainer.layoutParams as LinearLayout.LayoutParams
        // Integer division happens before the multiply. A screen width of 1080 gives 1080/16 = 67,
        // then 67 × 9 = 603, not 607.5.
        params.height = DensityUtils.getScreenSize(activity)[0] / 16 * 9
        playerContainer.layoutParams = params
    }

    /**
     * Each item type must be registered here, or the multi-type base adapter has no layout to
     * inflate for it.
     */
    init {
        addItemType(RecommendItem.TYPE_SINGLE_IMAGE, R.layout.item_recommend_article)
        addItemType(RecommendItem.TYPE_MULTI_IMAGE, R.layout.item_recommend_video_list)
        addItemType(RecommendItem.TYPE_VIDEO, R.layout.item_publisher_audio_list)
        addItemType(RecommendItem.TYPE_OTHER, R.layout.item_recommend_advert)
        addItemType(RecommendItem.TYPE_TEXT, R.layout.item_recommend_article)
    }
}
