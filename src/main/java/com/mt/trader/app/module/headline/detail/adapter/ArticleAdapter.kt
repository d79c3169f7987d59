/*
 * Binds each StockNews item to a list row: title, slash-formatted date, a view count and a cover
 * image loaded with Glide. The row container's height is recomputed from the screen width on every
 * bind. The view count combines hitCount and baseHitCount and is shortened to thousands once it
 * reaches 1000.
 */
package com.mt.trader.app.module.headline.detail.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.sina.ggt.httpprovider.data.StockNews
import com.sina.ggt.widget.view.RoundedImageView
import app.util.DensityUtils
import app.util.format.DateFormatter
import java.text.DecimalFormat

class ArticleAdapter : BaseQuickAdapter<StockNews, BaseViewHolder>(R.layout.layout_item_article) {

    /**
     * Null gives "--", values below 1000 print as is (999 gives "999"), and larger ones become
     * thousands with one decimal (1530 gives "1.5k").
     */
    private fun formatCount(count: Long?): String {
        return if (count != null) {
            if (count < 1000) {
                count.toString()
            } else {
                val numberFormat = DecimalFormat("0.0")
                numberFormat.format(count / 1000.0) + "k"
            }
        } else {
            "--"
        }
    }

    override fun convert(holder: BaseViewHolder?, news: StockNews?) {
        if (holder == null || news == null)
            return
        val layoutContainer = holder.getView<View>(R.id.cl_inner_container)
        val layoutParams = layoutContainer.layoutParams
        // Height follows the available width (screen width minus 32dp) at a fixed ratio
        layoutParams.height = ((DensityUtils.getScreenSize(mContext)[0] - DensityUtils.dp2px(mContext, 32f)) * 0.3265306122449 / 1.5342465753425).toInt()
        holder.setText(com.mt.trade.ib.R.id.tv_title, news.title)
        holder.setText(R.id.tv_source_time, DateFormatter.formatDateSlash(news.showTime.toLong()))
        // Only a hitCount of exactly 0 hides the count; a null hitCount takes the else branch and
        // shows "--", because the sum is then null.
        if (news.hitCount != null && news.hitCount!!.toInt() == 0) {
            holder.getView<TextView>(R.id.tv_views)?.setVisibility(View.GONE)
            holder.getView<TextView>(R.id.tv_yue)?.setVisibility(View.INVISIBLE);
        } else {
            holder.getView<TextView>(R.id.tv_views)?.setVisibility(View.VISIBLE)
            holder.getView<TextView>(R.id.tv_yue)?.setVisibility(View.VISIBLE);
            // The shown count is hitCount plus baseHitCount, e.g. 800 + 400 = 1200, shown as
            // "1.2k".
            holder.setText(R.id.tv_views, formatCount(news.hitCount?.toLong()?.plus(news.baseHitCount.toLong())))
        }
        // The default avatar image is both the placeholder and the error image, so a failed or
        // missing imageUrl still shows an image.
        GlideUtils.getGlideRequests(mContext).load(news.attribute?.imageUrl).placeholder(R.mipmap.ic_login_avatar_default).error(R.mipmap.ic_login_avatar_default).into(holder.getView<RoundedImageView>(R.id.iv_mask))
    }

}
