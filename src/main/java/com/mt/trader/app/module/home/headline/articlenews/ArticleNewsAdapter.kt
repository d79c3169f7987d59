/*
 * Feeds a RecyclerView of StockNews articles using three row kinds: a loading row, an article row
 * and a trailing footer. getItemViewType picks the kind from the loading flag and the position.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only article rows,
 * so loading and footer rows keep their inflated layout. Row taps go to an optional
 * OnNewsClickListener along with the bound item.
 */
package com.mt.trader.app.module.home.headline.articlenews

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
import com.mt.trader.app.util.TimeUtil
import com.mt.trader.app.module.NBApplication
import com.sina.ggt.httpprovider.data.StockNews

class ArticleNewsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list; the footer sits at position items.size, one past its last index.
     */
    private val items = arrayListOf<StockNews>()
    /**
     * onCreateViewHolder sends any type other than loading or normal to the footer layout, so -1
     * ends up there.
     */
    private val footViewType = -1
    private val loadingViewType = 1
    private var loading = true
    private var listener: OnNewsClickListener? = null
    private var normalViewType = 0


    /**
     * Returns null outside the list, for example at the footer position, so the caller binds
     * inside ?.let.
     */
    private fun getItem(position: Int): StockNews? {
        return if (position in 0 until items.size) {
            items[position]
        } else {
            null
        }

    }

    /**
     * Adds one footer row when there is data, so 3 items give a count of 4. An empty list gives 0
     * and no footer.
     */
    override fun getItemCount(): Int {
        return if (items.size > 0) {
            items.size + 1
        } else {
            items.size
        }
    }

    /**
     * While loading is true, every position reports the loading type, the footer included.
     * Otherwise only position items.size is the footer, e.g. position 3 of 3 items.
     */
    override fun getItemViewType(position: Int): Int {
        return if (loading) {
            loadingViewType
        } else if (items.size > 0 && position == items.size) {
            footViewType
        } else {
            normalViewType
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is RealTimeNormalViewHolder) {

            getItem(position)?.let { news ->
                viewHolder.tvTitle?.text = news.title
                // showTime must be numeric, because toLong throws NumberFormatException otherwise.
                news.showTime?.let { showTime ->
                    viewHolder.tvDate?.text = TimeUtil.formatSmartGmt8(showTime.toLong())
                }

                viewHolder.tvSource?.text = news.source
                if (Strings.isNullOrEmpty(news.attribute.imageUrl)) { //无数据时不展示
                    viewHolder.ivLogo?.visibility = View.GONE
                } else {
                    viewHolder.ivLogo?.visibility = View.VISIBLE

                    // Decodes at 104x78 dp converted with the display density, e.g. 208x156 px at
                    // density 2. A 10% thumbnail loads first. ivLogo is force-unwrapped, so the
                    // layout must contain iv_logo.
                    Glide.with(viewHolder.itemView.context)
                        .load(news.attribute.imageUrl)
                        .apply(RequestOptions()
                            .override(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    104f,
                                    NBApplication.getInstance().resources.displayMetrics
                                ).toInt(),
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    78f,
                                    NBApplication.getInstance().resources.displayMetrics
                                ).toInt()
                            )
                            .placeholder(R.mipmap.home_default_news_logo)
                            .error(R.mipmap.home_default_news_logo)
                        )
                        .thumbnail(0.1f)
                        .into(viewHolder.ivLogo!!)
                }
                // Reset on every bind so that a recycled row reports the news it now shows. Taps
                // are dropped while listener is null.
                viewHolder.itemView.setOnClickListener {
                    listener?.onNewsClick(news)
                }

                if (position == items.size - 1) { //最后一行无分割线
                    // INVISIBLE keeps the divider's layout space, unlike GONE.
                    viewHolder.bottomCutLine?.visibility = View.INVISIBLE
                } else {
                    viewHolder.bottomCutLine?.visibility = View.VISIBLE
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == loadingViewType) {
            val view = LayoutInflater.from(parent!!.context).inflate(
                R.layout.item_home_news_article_loading,
                parent,
                false
            )
            return ArticleNewsLoadingViewHolder(view)
        } else if (viewType == normalViewType) {
            val view = LayoutInflater.from(parent!!.context).inflate(
                R.layout.item_home_news_article,
                parent,
                false
            )
            return RealTimeNormalViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent!!.context).inflate(
                R.layout.home_common_footer,
                parent,
                false
            )
            return FootViewHolder(view)
        }
    }

    interface OnNewsClickListener {
        fun onNewsClick(news: StockNews)
    }

    class RealTimeNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView?.findViewById<TextView>(R.id.tv_title)
        val tvSource = itemView?.findViewById<TextView>(R.id.tv_source)
        val tvDate = itemView?.findViewById<TextView>(R.id.tv_date)
        val ivLogo = itemView?.findViewById<ImageView>(R.id.iv_logo)
        val bottomCutLine= itemView?.findViewById<View>(R.id.v_bottom_cut_line)
    }

    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast throws as soon as a footer holder is created if the view is missing or is not a
         * TextView.
         */
        init {
            // 布局中必须包含 tv_see_more
            itemView.findViewById<View>(R.id.tv_see_more) as TextView
        }
    }

    class ArticleNewsLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
