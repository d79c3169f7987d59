/*
 * Shows a horizontally scrollable table of plate fund-flow rows in a RecyclerView, with a footer
 * row after the data whenever the list is non-empty. setNews and appendNews fill the backing list
 * and redraw it. onBindViewHolder fills each NewsViewHolder, wires its click targets to the
 * registered ItemClickListener and subscribes the row's scroll view. All subscribed scroll views
 * share one horizontal offset: scrolling any row moves every registered row to the same x, and
 * newly bound rows are moved to it. saveScrollPosition copies that offset into the shared
 * ScrollViewManager.
 */
package com.nortevio.quotation.list.fundflow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.QuotationFormatter
import com.velretro.quoteutils.QuoteDisplayHelper
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.data.BKFinance
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager
import com.sina.ggt.widget.ViewHolder
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_fund_flow.view.*

internal class FundFlowFragmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Horizontal offset last reported by any row; new rows are aligned to it, and it is copied to
    // ScrollViewManager on every scroll.
    private var lastXPosition: Int = 0
    // Footer type, distinct from the type 0 used for all data rows.
    private val footerViewType = -1
    private var itemViewType = 0
    private var news = ArrayList<BKFinance>()
    // Every scroll view ever subscribed; a set, so a recycled row that is bound many times appears
    // only once.
    private val scrollViews = HashSet<NewHorizontalScrollView>()
    private var itemClickListener: ItemClickListener? = null

    override fun getItemCount(): Int {
        // There is one extra slot for the footer only when there is data: 3 items give 4 rows,
        // while an empty list gives 0 rows and no footer.
        return if (news.size > 0) news.size + 1 else news.size
    }

    private fun notificationScrollEvent(x: Int, y: Int) {
        for (view in scrollViews) {
            view.scrollTo(x, y)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The slot just past the data, at position news.size, is the footer; with 3 items that is
        // position 3.
        return if (news.size > 0 && position == news.size) {
            footerViewType
        } else itemViewType
    }

    // Replaces the whole list by clearing it and then reusing appendNews, so one
    // notifyDataSetChanged covers both steps.
    fun setNews(news: List<BKFinance>) {
        this.news.clear()
        appendNews(news)
    }

    fun appendNews(news: List<BKFinance>) {
        this.news.addAll(news)
        notifyDataSetChanged()
    }

    // Returns null for any out-of-range position, which includes the footer position.
    fun getNewsItem(position: Int): BKFinance? {
        return if (position >= 0 && position < news.size) {
            news[position]
        } else null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewsViewHolder) {
            val scrollView = holder.itemView.findViewById<NewHorizontalScrollView>(R.id.scroll_view)
            // Subscribed again on every bind, so a recycled row snaps to the shared offset.
            subscribeScrollView(scrollView)
            val newsItem = getNewsItem(position)
            if (newsItem != null) {
                holder.bindData(newsItem)
                holder.containerView.run {
                    // Both the row body and its inner layout report the position captured at bind
                    // time.
                    rl_fund_flow_item.click {
                        itemClickListener?.onItemClick(position)
                    }
                    ll_fund_flow.click {
                        itemClickListener?.onItemClick(position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Footer rows use the shared footer layout and a generic ViewHolder, so onBindViewHolder
        // skips them.
        if (viewType == footerViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.home_common_footer, parent, false)
            return ViewHolder(parent.context, view)
        }
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_fund_flow, parent, false)
        return NewsViewHolder(itemView)
    }

    fun saveScrollPosition() {
        ScrollViewManager.getInstance().lastXPosition = lastXPosition
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setItemClickListener(baseFundFlowListener: ItemClickListener) {
        itemClickListener = baseFundFlowListener
    }

    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        // The scroll is posted so it runs after the view is laid out; it is skipped when the row
        // already sits at the shared offset.
        if (scrollView.scrollX != lastXPosition) {
            scrollView.post { scrollView.scrollTo(lastXPosition, 0) }
        }
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, x0: Int, y0: Int) {
                // Records the offset, mirrors it to the manager, then scrolls every registered row
                // to x with y held at 0, so all columns stay aligned.
                lastXPosition = scrollX
                ScrollViewManager.getInstance().lastXPosition = lastXPosition
                notificationScrollEvent(scrollX, 0)
            }
        })
        scrollViews.add(scrollView)
    }

    internal class NewsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Fills name, code and the five figure columns, then colours each figure by its sign
         * through getChangeColor.
         */
        fun bindData(newsItem: BKFinance) {
            findViewCached(R.id.stock_name_tv).run {
                (this as AutoFontTextView).text = newsItem.securityName
            }
            findViewCached(R.id.stock_code_tv).run {
                (this as AutoFontTextView).text = newsItem.securityCode
            }
            findViewCached(R.id.stock_main_inflow_tv).run {
                (this as AutoFontTextView).text = QuotationFormatter.formatAmount(newsItem.mainIn)
            }
            findViewCached(R.id.stock_main_outflow_tv).run {
                (this as AutoFontTextView).text = QuotationFormatter.formatAmount(newsItem.mainOut)
            }
            findViewCached(R.id.stock_main_net_inflow_tv).run {
                (this as AutoFontTextView).text = QuotationFormatter.formatAmount(newsItem.netMainIn)
            }
            findViewCached(R.id.stock_large_single_net_tv).run {
                (this as AutoFontTextView).text = QuotationFormatter.formatAmount(newsItem.netMaxOrd)
            }
            // plateRate is multiplied by 100 before formatting, so 0.0123 becomes
            // formatAmount(1.23) followed by a percent sign.
            findViewCached(R.id.stock_up_down_percentage_tv).run {
                (this as AutoFontTextView).text = "${QuotationFormatter.formatAmount(newsItem.plateRate * 100f)}%"
            }

            findViewCached(R.id.stock_main_inflow_tv).run {
                (this as AutoFontTextView).setTextColor(QuoteDisplayHelper.getChangeColor(containerView.context, newsItem.mainIn))
            }
            // mainOut is negated before the colour is chosen, so an outflow gets the colour of the
            // opposite sign to an equal inflow.
            findViewCached(R.id.stock_main_outflow_tv).run {
                (this as AutoFontTextView).setTextColor(QuoteDisplayHelper.getChangeColor(containerView.context, -newsItem.mainOut))
            }
            findViewCached(R.id.stock_main_net_inflow_tv).run {
                (this as AutoFontTextView).setTextColor(QuoteDisplayHelper.getChangeColor(containerView.context, newsItem.netMainIn))
            }
            findViewCached(R.id.stock_large_single_net_tv).run {
                (this as AutoFontTextView).setTextColor(QuoteDisplayHelper.getChangeColor(containerView.context, newsItem.netMaxOrd))
            }
            // The colour uses the unscaled rate; scaling by 100 would not change its sign.
            findViewCached(R.id.stock_up_down_percentage_tv).run {
                (this as AutoFontTextView).setTextColor(QuoteDisplayHelper.getChangeColor(containerView.context, newsItem.plateRate))
            }
        }

        /**
         * Created on the first lookup; maps a view id to the view found in containerView.
         */
        private var viewCache: HashMap<Int, View?>? = null

        fun findViewCached(@IdRes id: Int): View? {
            var cache = viewCache
            if (cache == null) {
                cache = HashMap()
                viewCache = cache
            }
            // A cache hit returns the stored view. A miss searches containerView and stores only a
            // non-null result, so an absent id is searched again on every call.
            var view: View? = cache[id] ?: return containerView?.findViewById<View>(id)?.also { cache[id] = it }
            return view
        }
    }

    // Receives the adapter position of the clicked data row.
    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
