/*
 * Binds new-stock quote rows into list items, each showing formatted prices and ratios, a
 * collapsible button row and a horizontal scroll view kept in step with all other rows.
 * expandedItems maps adapter position to expanded state. convert seeds each new position as
 * collapsed, and toggleExpanded keeps at most one row open before rebinding the whole list. Every
 * bound scroll view is added to scrollViews, and scrolling one records the x offset and scrolls
 * all of them to it. Taps on the three buttons log a tracking event and open either the new-stock
 * page or the quotation detail page.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.nortevio.quotation.chart.QuotationFormatter
import com.nortevio.stock.chart.util.MoneyFormatter
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.quote.SunAndDelayNewStockResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager
import com.sina.ggt.widget.adapter.Callback
import com.sina.ggt.widget.adapter.DiffBaseQuickAdapter
import com.sina.ggt.widget.interfaces.ScrollEvent

/**
 * pageLevel is sent as type_level in the click events from the three button rows.
 */
class MarketStockAdapter(private val pageLevel:String) : DiffBaseQuickAdapter<SunAndDelayNewStockResult, BaseViewHolder>(R.layout.item_new_stock_center_market, arrayListOf()) {

    /**
     * Keyed by adapter position, not by stock, so saved states stay with positions when the list
     * contents change; a null value means the position has not been bound yet.
     */
    private val expandedItems = HashMap<Int, Boolean?>()

    private var scrollEvent: ScrollEvent? = null
    /**
     * Last horizontal offset, shared by every row.
     */
    private var scrollPosition = 0
    /**
     * A set, so a recycled view that is bound again is not registered twice; it only grows.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    /**
     * Scrolls every registered view, including the one whose scroll triggered the call.
     */
    private fun notificationScrollEvent(x: Int, y: Int = 0) {
        scrollViews.forEach { it.scrollTo(x, y) }
    }

    override fun convert(holder: BaseViewHolder?, item: SunAndDelayNewStockResult) {
        // fails fast when no holder is given
        holder?.adapterPosition!!
        holder.setText(R.id.tv_name, item?.stockName)
        holder.setText(R.id.tv_code, item?.stockCode)

        // A null exchange throws here, so every item must carry one.
        val ex = item?.exchange!!
        holder.setImageResource(R.id.iv,
                QuoteDisplayHelper.getMarketIconByExchange(mContext, ex, item.stockMarket ?: "", false))
        // A missing or unparseable price is shown as "- -" instead of a number.
        val tv_price = MoneyFormatter.parseDoubleOrNull(item.lastPx)
        holder.setText(R.id.tv_price,
                if (tv_price != null) QuoteFormatter.formatPriceByExchange(item.exchange ?: "", tv_price) else "- -"
        )
        val pxRatio = QuotationFormatter.parseDoubleOrZero(item.pxRatio)
        // The price colour follows pxRatio, not the price value itself.
        holder.setTextColor(R.id.tv_price, QuoteFormatter.getPriceColor(mContext, pxRatio))

        // firstRatio and fromRatio are scaled by 100 before formatting; for example, 0.125 is
        // passed as 12.5. Their colour is set only when the value parses.
        val tv_firstRatio = MoneyFormatter.parseDoubleOrNull(item.firstRatio)
        holder.setText(R.id.tv_firstRatio,
                if (tv_firstRatio != null) QuoteFormatter.formatSignedPercent(tv_firstRatio * 100.0) else "- -"
        )
        tv_firstRatio?.let {
            holder.setTextColor(R.id.tv_firstRatio, QuoteFormatter.getPriceColor(mContext, it))
        }
        val tv_fromRatio = MoneyFormatter.parseDoubleOrNull(item.fromRatio)
        holder.setText(R.id.tv_fromRatio,
                if (tv_fromRatio != null) QuoteFormatter.formatSignedPercent(tv_fromRatio * 100.0) else "- -")
        tv_fromRatio?.let {
            holder.setTextColor(R.id.tv_fromRatio, QuoteFormatter.getPriceColor(mContext, it))
        }

        val tv_issue_price = MoneyFormatter.parseDoubleOrNull(item.issuePrice)
        holder.setText(R.id.tv_issue_price,
                if (tv_issue_price != null) QuoteFormatter.formatPriceByExchange(item.exchange ?: "", tv_issue_price) else "- -")

        // changePCT is passed without scaling, unlike the two ratios above.
        val changePCT = MoneyFormatter.parseDoubleOrNull(item.changePCT)
        holder.setText(R.id.tv_changePCT,
                if (changePCT != null) QuoteFormatter.formatSignedPercent(changePCT) else "- -"
        )
        changePCT?.let {
            holder.setTextColor(R.id.tv_changePCT, QuoteFormatter.getPriceColor(mContext, it))
        }

        val tvLabel10 = MoneyFormatter.parseDoubleOrNull(item.oneLotWinningRate)
        holder.setText(R.id.tv_label10,
                if (tvLabel10 != null) QuoteFormatter.formatPercent(tvLabel10) else "- -"
        )

        holder.setText(R.id.tv_listed_date, item.listedDate)

        val scrollView = holder.getView<NewHorizontalScrollView>(R.id.scroll_view)
        subscribeScrollView(scrollView)

        // Tapping any child of ll_other_container toggles this row's button area.
        holder.getView<LinearLayout>(R.id.ll_other_container).apply {
            for (index in 0 until childCount) {
                holder.getView<LinearLayout>(R.id.ll_other_container).getChildAt(index).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        toggleExpanded(holder)
                    }
                })
            }
        }


        holder.getView<RelativeLayout>(R.id.rl_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleExpanded(holder)
            }
        })
        // Action 0 opens the new-stock page on tab 0.
        holder.getView<LinearLayout>(R.id.ll_stock_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPO_yss_button")
                        .withParam("type_function", "IPOdetails")
                        .withParam("type_level", pageLevel)
                        .track()
                openStockPage(item, 0)
            }
        })
        // Action 1 opens the quotation detail page.
        holder.getView<LinearLayout>(R.id.ll_stock_option).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPO_yss_button")
                        .withParam("type_function", "market")
                        .withParam("type_level", pageLevel)
                        .track()
                openStockPage(item, 1)
            }
        })

        // Action 3 opens the new-stock page on tab 3.
        holder.getView<LinearLayout>(R.id.ll_stock_result).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPO_yss_button")
                        .withParam("type_function", "result")
                        .withParam("type_level", pageLevel).track()
                openStockPage(item, 3)
            }
        })
        // On the first bind, the position is recorded as collapsed. Later binds restore the saved
        // state, which is how a toggle shows up after notifyDataSetChanged.
        if (expandedItems[holder.adapterPosition] == null) {
            expandedItems[holder.adapterPosition] = false
            holder.getView<RelativeLayout>(R.id.rl_new_stock_button).visibility = View.GONE
        } else {
            holder.getView<RelativeLayout>(R.id.rl_new_stock_button).visibility =
                    if (expandedItems[holder.adapterPosition] == true) View.VISIBLE else View.GONE
        }

        // Relays up and down scroll events to the listener set through setScrollEvent2; they are
        // ignored while none is set.
        holder.getView<NewHorizontalScrollView>(R.id.scroll_view).setScrollEvent(object : ScrollEvent {
            override fun upScrollView() {
                scrollEvent?.upScrollView()
            }

            override fun downScrollView() {
                scrollEvent?.downScrollView()
            }
        })
    }

    /**
     * Walks positions 0 until the map size, so it relies on keys running from 0 without gaps. For
     * {0:false, 1:true, 2:false}, tapping row 2 gives {0:false, 1:false, 2:true}. The `!!` holds
     * because convert seeds every bound position.
     */
    private fun toggleExpanded(holder: BaseViewHolder) {
        for (i in 0 until expandedItems.size) {
            if (i != holder.adapterPosition) {
                expandedItems[i] = false
            } else {
                expandedItems[holder.adapterPosition] = !expandedItems[holder.adapterPosition]!!
            }
        }
        // Rebinds all rows so each row's button visibility matches the map.
        notifyDataSetChanged()
    }


    /**
     * Does not notify the adapter; the rows only change once they are rebound.
     */
    fun collapseAll() {
        for (i in 0 until itemCount) {
            expandedItems[i] = false
        }
    }

    /**
     * Actions 0 and 3 open NewStockActivity with the action as the default tab, and any other
     * action opens QuotationDetailActivity. This logs a click_IPO_yss_button event with a type
     * param, in addition to the one already logged by the tapped listener.
     */
    private fun openStockPage(item: SunAndDelayNewStockResult, action: Int) {
        val stock = Stock()
        stock.name = item.stockName
        stock.symbol = item.stockCode
        stock.market = item.stockMarket
        stock.exchange = item.exchange

        if (action == 0 || action == 3) {
            val intent = Intent(mContext, NewStockActivity::class.java)
            intent.putExtra("stock_data", stock)
            intent.putExtra("stock_default_tab", action)
            intent.putExtra("listed", true)
            intent.putExtra("stoc_type", 2)
            mContext?.startActivity(intent)
            val type = if (action == 0) {
                "IPOdetails"
            } else {
                "result"
            }
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPO_yss_button")
                    .withParam("type", type)
                    .track()
            SensorsDataHelper.SensorsDataBuilder().withEventName("enter_IPOdetails")
                    .withParam("source", "IPO_yss").track()
        } else {
            mContext.startActivity(QuotationDetailActivity.createIntent(mContext, stock, "other"))
            SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_IPO_yss_button")
                    .withParam("type", "market")
                    .track()
        }
    }

    public fun setScrollEvent2(scrollEvent: ScrollEvent) {
        this.scrollEvent = scrollEvent
    }


    /**
     * If the view is not at the shared offset, the scroll is posted so it runs after layout. The
     * listener then stores the new x, passes it to ScrollViewManager and mirrors it to every
     * registered view.
     */
    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        if (scrollView.scrollX != scrollPosition) {
            scrollView.post(object : Runnable {
                override fun run() {
                    scrollView.scrollTo(scrollPosition, 0)
                }
            })
        }
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
                scrollPosition = x
                ScrollViewManager.getInstance().setLastXPosition(scrollPosition);
                notificationScrollEvent(x, 0)
            }
        })
        scrollViews.add(scrollView)
    }

    override fun getDiffCallback(oldData: List<SunAndDelayNewStockResult>, newData: List<SunAndDelayNewStockResult>?): Callback<SunAndDelayNewStockResult> {
        // newData must be non-null.
        return object : Callback<SunAndDelayNewStockResult>(oldData, newData!!) {
            override fun areItemsTheSame(oldItem: SunAndDelayNewStockResult, newItem: SunAndDelayNewStockResult): Boolean {
                // Rows count as the same stock when name, market and code all match.
                return oldItem.stockName == newItem.stockName && oldItem.stockMarket == newItem.stockMarket && oldItem.stockCode == newItem.stockCode
            }

            override fun areContentsTheSame(oldItem: SunAndDelayNewStockResult, newItem: SunAndDelayNewStockResult): Boolean {
                // Only lastPx, firstRatio and fromRatio are compared, so a change limited to other
                // fields, such as issuePrice or changePCT, counts as unchanged.
                return oldItem.lastPx == newItem.lastPx && oldItem.firstRatio == newItem.firstRatio && oldItem.fromRatio == newItem.fromRatio
            }
        }
    }
}
