/*
 * Binds each StockNews item into one cell of a two-column video grid: it shows or hides the view
 * count, sizes the cell from the screen width, picks a cover image and opens the video carousel on
 * tap. The tap handler rebuilds the playlist from the adapter's whole data list and starts at the
 * tapped position, so the carousel can page across every loaded video.
 */
package com.mt.trader.app.module.quote.detail.newstock.video

import android.text.TextUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.ytxemotionkeyboard.util.ScreenUtils
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.util.NumberFormatUtil
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.DisplayUtils

/**
 * columnCode only selects the analytics source reported on tap; a null code reports the
 * teaching-video source.
 */
class NewStockVideoAdapter(val columnCode: String?) : BaseQuickAdapter<StockNews, BaseViewHolder>(R.layout.item_new_stock_video) {

    override fun convert(helper: BaseViewHolder?, item: StockNews?) {
        val hitCount = item?.hitCount
        if (!TextUtils.isEmpty(hitCount)) {
            helper?.setGone(R.id.ll_num, true)
            helper?.setText(R.id.tv_watch_num, NumberFormatUtil.formatAmountOneDecimal(hitCount!!.toDouble()))
        } else {
            helper?.setGone(R.id.ll_num, false)
        }

        val params = helper?.getView<ConstraintLayout>(R.id.content)?.layoutParams
        // Half of the screen width after 37dp of margins, e.g. a 1080px screen at 3x density gives
        // (1080 - 111) / 2 = 484px.
        val width = (ScreenUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 37f)) / 2
        params?.width = width
//        视频比例是16:9
        val height = (width.toFloat() * 300 / 169).toInt()
        params?.height = height
        helper?.getView<ConstraintLayout>(R.id.content)?.layoutParams = params
        helper?.getView<ConstraintLayout>(R.id.content)?.setOnClickListener {
            mContext.startActivity(VideoCarouselActivity.createIntent(mContext, NewStockVideoFragment.buildVideoList(data), helper.adapterPosition))
            val source = when (columnCode) {
                "flzq.xgsp" -> "IPO_video"
                else -> "IPO_teachvideo"
            }
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_article")
                    .withParam("source", source)
                    .track()
        }
        // The cover falls back from bgImageUrl to listImageUrl to wenzhangpeitu, taking the first
        // non-empty one.
        val coverUrl = if (!TextUtils.isEmpty(item?.attribute?.bgImageUrl)) {
            item?.attribute?.bgImageUrl.toString()
        } else if (!TextUtils.isEmpty(item?.attribute?.listImageUrl)) {
            item?.attribute?.listImageUrl.toString()
        } else if (!TextUtils.isEmpty(item?.attribute?.wenzhangpeitu)) {
            item?.attribute?.wenzhangpeitu.toString()
        } else ""

        // Covers decode as RGB_565, at two bytes per pixel, and show the bundled cover image while
        // loading or on failure.
        GlideUtils.getGlideRequests(mContext)
                .load(coverUrl)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.bg_video_cover)
                .error(R.mipmap.bg_video_cover)
                .into(helper?.getView<ImageView>(R.id.iv_pic)!!)
    }
}
