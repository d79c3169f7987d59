/*
 * Base RecyclerView adapter that holds a list of StockNews and adds one footer row after them
 * whenever the list isn't empty. Subclasses build and bind the news rows through the two abstract
 * methods. replaceNews and appendNews both end in notifyDataSetChanged, so every data change
 * rebinds the whole list. The footer's "see more" view shows only when load-more is enabled and
 * exactly 20 news are held. Tapping it forwards to the listener's onLoadMore.
 */
package com.mt.trader.app.module.headline.ushk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.StockNews

/**
 *  头条adapter 抽象类
 */
abstract class BaseHeadlineAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only while the footer binds, so changing it later takes effect only after refreshData
     * or another data change.
     */
    private var loadMoreEnabled = false
    /**
     * News rows use type 0 and the footer uses -1, so createNormalViewHolder always receives 0.
     */
    private var normalViewType: Int = 0
    private val footViewType = -1
    private val newsList: ArrayList<StockNews>
    private var listener: OnNewsActionListener? = null

    init {
        newsList = ArrayList()
    }

    fun getListener(): OnNewsActionListener? {
        return listener
    }

    fun setListener(listener: OnNewsActionListener?) {
        this.listener = listener
    }

    fun refreshData() {
        notifyDataSetChanged()
    }

    /**
     * Clearing and then delegating to appendNews gives a single notify for the whole replacement.
     */
    fun replaceNews(news: List<StockNews>) {
        newsList.clear()
        appendNews(news)
    }

    /**
     * Returns null for any position outside the news, including the footer position.
     */
    fun getNewsItem(position: Int): StockNews? {
        if (position in 0 until newsList.size) {
            return newsList[position]
        }
        return null
    }

    fun appendNews(news: List<StockNews>) {
        newsList.addAll(news)
        notifyDataSetChanged()
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    /**
     * Hands out the live list, not a copy; changing it directly skips the notify.
     */
    fun getNewsList(): ArrayList<StockNews> {
        return newsList
    }

    /**
     * The footer is counted only when there is news: 3 news give 4 items, and 0 news give 0.
     */
    override fun getItemCount(): Int {
        return if (newsList.size > 0) newsList.size + 1 else newsList.size
    }


    override fun getItemViewType(position: Int): Int {
        // The footer sits right after the last news, at index newsList.size.
        if (newsList.size > 0 && position == newsList.size) {
            return footViewType
        }
        return normalViewType
    }

    class FootViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val seeMoreView: TextView? = itemView!!.findViewById(R.id.tv_see_more)

        init {
            val refreshView: TextView? = itemView!!.findViewById(R.id.iv_refresh_foot)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == footViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.home_common_footer, parent, false)
            FootViewHolder(view)
        } else {
            createNormalViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When load-more is disabled, the footer is left as inflated.
        if (holder is FootViewHolder && loadMoreEnabled) {
            // Only exactly 20 shows the view; 19 or 21 hide it, and INVISIBLE keeps its space in
            // the layout.
            if (newsList.size == 20) {
                holder.seeMoreView?.visibility = View.VISIBLE
                holder.seeMoreView?.setOnClickListener {
                    listener?.onLoadMore()
                }
            } else {
                holder.seeMoreView?.visibility = View.INVISIBLE
            }
        }

        // Because the footer is last, a news row's position maps directly to its index in
        // newsList.
        if (holder is BaseNormalViewHolder) {
            bindNormalViewHolder(holder, position)
        }
    }

    abstract fun createNormalViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun bindNormalViewHolder(holder: BaseNormalViewHolder?, position: Int)

    abstract class BaseNormalViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)



    interface OnNewsActionListener {
        fun onLoadMore()

        fun onNewsClick(newsModel: StockNews, code: String)
    }
}
