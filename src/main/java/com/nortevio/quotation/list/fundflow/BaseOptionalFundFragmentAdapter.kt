/*
 * Shows a list of fund-flow rows in a RecyclerView, each row holding a horizontal scroll view that
 * stays in step with all the others. Every bound scroll view is added to a shared set. Scrolling
 * any one of them stores the offset in lastXPosition and in ScrollViewManager, then scrolls every
 * registered view to that offset. setData replaces the rows and redraws them. Taps on a row's two
 * containers report the bound position through OnItemClickListener, and the view holder fills the
 * icon, code, amounts and colors from one bean.
 */
package com.nortevio.quotation.list.fundflow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.QuotationFormatter
import com.nortevio.quotation.chart.QuoteColors
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.optional.fundFlow.OptionalFundFlowResponseBean
import com.sina.ggt.widget.ScrollViewManager
import kotlinx.android.extensions.LayoutContainer
import me.grantland.widget.AutofitTextView
import java.util.HashSet

class BaseOptionalFundFragmentAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * setData clears this list and copies the caller's elements into it, so later adds or removes
     * on the caller's list are not seen here.
     */
    private var items: ArrayList<OptionalFundFlowResponseBean> = ArrayList()
    private var itemClickListener: BaseOptionalFundFragmentAdapter.OnItemClickListener? = null
    /**
     * Last horizontal offset reported by any row; rows that are bound later are scrolled to it, so
     * every row shows the same columns.
     */
    private var lastXPosition: Int = 0
    /**
     * A HashSet, so a recycled scroll view that is bound again is stored only once.
     */
    private val scrollViews = HashSet<com.sina.ggt.widget.NewHorizontalScrollView>()


    private fun dispatchItemClick(index: Int) {
        this.itemClickListener?.onItemClick(index)
    }

    override fun getItemCount(): Int = this.items.size

    fun setData(optionalFundFlowList: MutableList<OptionalFundFlowResponseBean>) {
        this.items.clear()
        this.items.addAll(optionalFundFlowList)
        notifyDataSetChanged()
    }

    /**
     * Returns null for out-of-range positions such as -1 or size, and onBindViewHolder then binds
     * nothing for that row.
     */
    fun getItem(position: Int): OptionalFundFlowResponseBean? {
        if (position >= 0 && position < this.items.size) {
            return this.items[position]
        }
        return null
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NewsViewHolder -> {
                val itemScrollView = holder.itemView.findViewById<com.sina.ggt.widget.NewHorizontalScrollView>(R.id.scroll_view)
                // Runs before the item lookup, so the row lines up with the shared offset even
                // when no item is found.
                subscribeScrollView(itemScrollView)
                getItem(position)?.let { optionlFundFlowItem ->
                    holder.bindStockIcon(optionlFundFlowItem)
                    holder.bindValues(optionlFundFlowItem)
                    // Only the last row shows the only_chinese_market_tv note; other rows set
                    // GONE, so a recycled holder does not keep VISIBLE from an earlier binding.
                    if (position == itemCount - 1) {
                        (holder.containerView!!.findViewById(R.id.only_chinese_market_tv) as TextView).visibility = View.VISIBLE
                    } else {
                        (holder.containerView!!.findViewById(R.id.only_chinese_market_tv) as TextView).visibility = View.GONE
                    }
                    holder.containerView!!.findViewById<RelativeLayout>(R.id.rl_optional_fund_flow_item).setOnClickListener {
                        // Passes the position captured at bind time, not a value read when the tap
                        // happens.
                        dispatchItemClick(position)
                    }
                    holder.containerView!!.findViewById<LinearLayout>(R.id.ll_optional_fund_flow).setOnClickListener {
                        dispatchItemClick(position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_optional_fund_flow, parent, false))
    }

    fun saveScrollPosition() {
        // Copies the current offset to the singleton; the scroll listener in subscribeScrollView
        // also writes it on every scroll event.
        ScrollViewManager.getInstance().lastXPosition = lastXPosition
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setItemClickListener(optionalFundFlowListener: BaseOptionalFundFragmentAdapter.OnItemClickListener) {
        this.itemClickListener = optionalFundFlowListener
    }

    /**
     * If the view's scrollX differs from lastXPosition, scrollTo is posted so it runs after the
     * view is laid out. The listener then fans each change out to every row. For example, dragging
     * one row to 120 sets lastXPosition to 120 and calls scrollTo(120, 0) on every registered
     * view, the source included.
     */
    fun subscribeScrollView(scrollView: com.sina.ggt.widget.NewHorizontalScrollView) {
        if (scrollView.scrollX != lastXPosition) {
            scrollView.post { scrollView.scrollTo(lastXPosition, 0) }
        }
        scrollView.setScrollListener(object : com.sina.ggt.widget.NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                lastXPosition = l
                ScrollViewManager.getInstance().lastXPosition = lastXPosition
                notificationScrollEvent(l, 0)
            }
        })
        scrollViews.add(scrollView)
    }

    /**
     * The only caller passes t = 0, so rows move horizontally only.
     */
    private fun notificationScrollEvent(l: Int, t: Int) {
        for (scrollView in scrollViews) {
            scrollView.scrollTo(l, t)
        }
    }

    /**
     * itemRoot must be non-null because the constructor forces it with !!; containerView returns
     * this same view.
     */
    class NewsViewHolder(private var itemRoot: View?) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemRoot!!), LayoutContainer {
        fun bindStockIcon(optionlFundFlowItem: OptionalFundFlowResponseBean) {
            // The code is trimmed and its prefix is checked without regard to case. For a prefix
            // other than sh or sz, the icon is not set here.
            if (optionlFundFlowItem.securityCode.trim().startsWith("sh", true)) {
                itemView.findViewById<ImageView>(R.id.optional_fund_flow_stock_iv).setImageDrawable(itemView.context.resources.getDrawable(QuoteFormatter.getExchangeLabelIcon("sh")))
            } else if (optionlFundFlowItem.securityCode.trim().startsWith("sz", true)) {
                itemView.findViewById<ImageView>(R.id.optional_fund_flow_stock_iv).setImageDrawable(itemView.context.resources.getDrawable(QuoteFormatter.getExchangeLabelIcon("sz")))
            }
        }

        fun bindValues(optionalFundFlowItem: OptionalFundFlowResponseBean) {
            itemView.findViewById<AutofitTextView>(R.id.optional_fund_flow_stock_name).text = optionalFundFlowItem.securityName
            itemView.findViewById<AutofitTextView>(R.id.optional_fund_flow_stock_id).text = getStockCode(optionalFundFlowItem)
            itemView.findViewById<AutofitTextView>(R.id.stock_main_inflow_tv).text = QuotationFormatter.formatAmount(optionalFundFlowItem.mainIn)
            itemView.findViewById<AutofitTextView>(R.id.stock_main_outflow_tv).text = QuotationFormatter.formatAmount(optionalFundFlowItem.mainOut)
            itemView.findViewById<AutofitTextView>(R.id.stock_main_net_inflow_tv).text = QuotationFormatter.formatAmount(optionalFundFlowItem.netMainIn)
            itemView.findViewById<AutofitTextView>(R.id.stock_large_single_net_tv).text = QuotationFormatter.formatAmount(optionalFundFlowItem.netMaxOrd)
            // rate is multiplied by 100 before formatting and then "%" is appended; for example,
            // 0.0123 is formatted from 1.23.
            itemView.findViewById<AutofitTextView>(R.id.stock_up_down_percentage_tv).text = "${QuotationFormatter.formatAmount(optionalFundFlowItem.rate.times(100))}%"
            //set color
            itemView.findViewById<AutofitTextView>(R.id.stock_main_inflow_tv).setTextColor(QuoteColors.getUpDownColor(optionalFundFlowItem.mainIn))
            // Outflow uses getUpDownColorAlt, while the other four fields use getUpDownColor.
            itemView.findViewById<AutofitTextView>(R.id.stock_main_outflow_tv).setTextColor(QuoteColors.getUpDownColorAlt(optionalFundFlowItem.mainOut))
            itemView.findViewById<AutofitTextView>(R.id.stock_main_net_inflow_tv).setTextColor(QuoteColors.getUpDownColor(optionalFundFlowItem.netMainIn))
            itemView.findViewById<AutofitTextView>(R.id.stock_large_single_net_tv).setTextColor(QuoteColors.getUpDownColor(optionalFundFlowItem.netMaxOrd))
            itemView.findViewById<AutofitTextView>(R.id.stock_up_down_percentage_tv).setTextColor(QuoteColors.getUpDownColor(optionalFundFlowItem.rate))
        }

        /**
         * Strips the market prefix. For example, " SH600000" is trimmed to "SH600000", matches
         * "sh" regardless of case, and replace removes every "sh" regardless of case, leaving
         * "600000". A code without either prefix is returned as it came, untrimmed.
         */
        fun getStockCode(optionalFundFlowItem: OptionalFundFlowResponseBean): String {
            if (optionalFundFlowItem.securityCode.trim().startsWith("sh", true))
                return optionalFundFlowItem.securityCode.trim().replace("sh", "", true)
            else if (optionalFundFlowItem.securityCode.trim().startsWith("sz", true))
                return optionalFundFlowItem.securityCode.trim().replace("sz", "", true)
            return optionalFundFlowItem.securityCode
        }

        override val containerView: View?
            get() = this.itemRoot
    }

    /**
     * Receives the position that was captured when the row was bound.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
