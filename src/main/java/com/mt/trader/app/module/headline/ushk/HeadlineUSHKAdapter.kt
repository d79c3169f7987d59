/*
 * Binds stock news items into rows of the item_home_hk_us_news layout, on top of
 * BaseHeadlineAdapter, which supplies the items, the list and the click listener.
 * createNormalViewHolder inflates a row and wraps it in UsHkViewHolder, which finds its child
 * views once. bindNormalViewHolder then fills in the title, elapsed date, source and an optional
 * Glide thumbnail, and sets a row click that hands the item and channel to the base listener.
 */
package com.mt.trader.app.module.headline.ushk

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.common.base.Strings
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.module.NBApplication
import com.sina.ggt.httpprovider.data.StockNews

class HeadlineUSHKAdapter : BaseHeadlineAdapter() {

    private var channel: String? = null


    companion object {
        /**
         * Thumbnail size in dp. bindNormalViewHolder converts it to pixels with the screen
         * density, so a density of 3.0 gives 300 x 225 px.
         */
        private const val THUMBNAIL_WIDTH: Float = 100f
        private const val THUMBNAIL_HEIGHT: Float = 75f
    }

    class UsHkViewHolder(view: View?) : BaseNormalViewHolder(view) {
        private val titleView: TextView? = view?.findViewById(R.id.tv_title)
        private val thumbView: ImageView? = view?.findViewById(R.id.iv_thumbnail)
        private val dateView: TextView? = view?.findViewById(R.id.tv_date)
        private val bottomCutLine: View? = view?.findViewById(R.id.v_bottom_cut_line)
        private val sourceView: TextView? = view?.findViewById(R.id.tv_source)


        fun getBottomCutLine(): View? {
            return bottomCutLine
        }

        fun getDateView(): TextView? {
            return dateView
        }

        fun getSourceView(): TextView? {
            return sourceView
        }

        fun getThumb(): ImageView? {
            return thumbView
        }

        fun getTitleView(): TextView? {
            return titleView
        }

    }

    override fun createNormalViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup?.context).inflate(R.layout.item_home_hk_us_news, viewGroup, false)
        return UsHkViewHolder(view)
    }

    override fun bindNormalViewHolder(holder: BaseNormalViewHolder?, position: Int) {

        // A null item from getNewsItem leaves the row as it was, and a holder of any other type is
        // not bound at all.
        getNewsItem(position)?.let { newsItem ->
            if (holder is UsHkViewHolder) {
                holder.getTitleView()?.text = newsItem.title
                holder.getDateView()?.text = DateUtil.formatElapsed(newsItem.publishTime)
                holder.getSourceView()?.text = newsItem.source
                //图片
                if (Strings.isNullOrEmpty(newsItem.attribute.imageUrl)) {
                    holder.getThumb()?.visibility = View.GONE
                } else {
                    holder.getThumb()?.visibility = View.VISIBLE
                    val context = holder.itemView.context

                    // Glide decodes the image at the pixel size derived from THUMBNAIL_WIDTH and
                    // THUMBNAIL_HEIGHT. It shows the news placeholder both while loading and when
                    // the load fails.
                    val options = RequestOptions()
                            .override(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMBNAIL_WIDTH, NBApplication.getInstance().getResources().getDisplayMetrics()).toInt(),
                                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMBNAIL_HEIGHT, NBApplication.getInstance().getResources().getDisplayMetrics()).toInt())
                            .placeholder(R.mipmap.placeholder_index_banner_news)
                            .error(R.mipmap.placeholder_index_banner_news)

                    // thumbnail(0.1f) first shows a copy at a tenth of the requested size while
                    // the full image loads.
                    Glide.with(context)
                            .load(newsItem.attribute.imageUrl)
                            .apply(options)
                            .thumbnail(0.1f)
                            .into(holder.getThumb()!!)
                }

                // The listener keeps the item bound at this position, and each rebind replaces it.
                // A null channel is passed on as an empty string.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    private val mNewsItem: StockNews = newsItem
                    override fun onClick(v: View?) {
                        getListener()?.onNewsClick(mNewsItem, getChannel() ?: "")
                    }
                })

                // Only the row at the last index hides its separator. INVISIBLE keeps the line's
                // space, so row heights stay equal. Every other row sets VISIBLE again, which
                // recycled views need.
                if (position == getNewsList().size - 1) {
                    holder.getBottomCutLine()?.visibility = View.INVISIBLE
                } else {
                    holder.getBottomCutLine()?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun getChannel() = channel

}
