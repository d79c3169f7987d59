/*
 * Binds hot-rank stock quotes into list rows, each holding a horizontal scroll view whose offset
 * is kept in step across all bound rows. convert fills the quote fields and one extra column
 * picked by sortType, then registers the row's scroll view. A scroll in any registered view
 * records its x offset, writes it to ScrollViewManager and scrolls every registered view to that
 * x. setSortType must be called before rows are bound for the extra column to match.
 */
package com.nortevio.quotation.list.rank

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.nortevio.quotation.R
import com.nortevio.stock.chart.util.QuoteFormatter as ChartQuoteFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.data.HSHotRankQuote
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager

class HSQuoteRankAdapter : BaseQuickAdapter<HSHotRankQuote, BaseViewHolder>(R.layout.item_quote_rank_hs) {

    /**
     * Must be assigned before the first row click, since the click handlers invoke it unchecked.
     */
    lateinit var clickListener: ((HSHotRankQuote) -> Unit)
    /**
     * Shared horizontal offset last reported by any row; newly bound rows are moved to it.
     */
    private var scrollPosition = 0
    /**
     * A set, so re-binding a recycled row adds its view only once; views are never removed.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()
    /**
     * The default "pe_rate" hides the extra column.
     */
    private var sortType: String = "pe_rate"

    /**
     * Also scrolls the view that raised the event; the vertical offset defaults to 0.
     */
    private fun notificationScrollEvent(xPos: Int, yPos: Int = 0) {
        scrollViews.iterator().forEach {
            it.scrollTo(xPos, yPos)
        }

    }

    override fun convert(helper: BaseViewHolder, item: HSHotRankQuote) {
        val context = helper.itemView.context
        // 点击整行回调 clickListener
        helper.itemView.click { clickListener.invoke(item) }
        helper.getView<View>(R.id.ll_other_container).click { clickListener.invoke(item) }
        helper.setImageResource(R.id.iv_tag, QuoteDisplayHelper.getMarketIconByExchange(context, item.exchange, item.exchange, false))
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_code, item.code)
        val price: Double = item.price.toDouble()
        val percent: Double = item.priceLimit.toDouble()
        val changePrice: Double = item.changeAmount.toDouble()
        val turnover: Double = item.turnover_ratio.toDouble()
        val changePercent: Double = item.min5_chgpct.toDouble()
        val amplitude: Double = item.amplitude.toDouble()
        val volRatio: Double = item.vol_ratio.toDouble()
        // With a zero price the row shows prevClose as its price and "--" in the change fields,
        // e.g. price 0 and prevClose 12.5 display 12.5 with dashes.
        val currentPrice = if (price == 0.toDouble()) {
            val lastPrice: Double = item.prevClose.toDouble()
            helper.setText(R.id.tv_percent, "--")
            helper.setText(R.id.tv_change, "--")
            helper.setText(R.id.tv_open, "--")
            helper.setText(R.id.tv_high, "--")
            helper.setText(R.id.tv_low, "--")
            helper.setText(R.id.tv_total_volume, "--")
            helper.setText(R.id.tv_total_amount, "--")
            lastPrice
        } else {
            helper.setText(R.id.tv_percent, QuoteFormatter.formatSignedPercent(percent))
            helper.setText(R.id.tv_change, QuoteFormatter.formatSignedByExchange(item.exchange, changePrice))
            helper.setText(R.id.tv_open, QuoteFormatter.formatPriceByExchange(item.exchange, item.open.toDouble()))
            helper.setText(R.id.tv_high, QuoteFormatter.formatPriceByExchange(item.exchange, item.highest.toDouble()))
            helper.setText(R.id.tv_low, QuoteFormatter.formatPriceByExchange(item.exchange, item.lowest.toDouble()))
            helper.setText(R.id.tv_total_volume, ChartQuoteFormatter.formatHandFlag(item.formatVolume, 2, true))
            helper.setText(R.id.tv_total_amount, ChartQuoteFormatter.formatAmountUnit(item.amount.toDouble(), 2))
            price
        }
        helper.setText(R.id.tv_price, QuoteFormatter.formatPriceByExchange(item.exchange, currentPrice))
        helper.setText(R.id.tv_prev_close, QuoteFormatter.formatPriceByExchange(item.exchange, item.prevClose.toDouble()))

        val tvDynamic = helper.getView<TextView>(R.id.tv_dynamic)
        // Only "pe_rate" hides the column; a sort type not listed below keeps it visible but
        // leaves whatever text the recycled view held.
        tvDynamic.visibility = if (TextUtils.equals(sortType, "pe_rate")) {
            View.GONE
        } else {
            View.VISIBLE
        }
        when (sortType) {
            "min5_chgpct" -> {
                helper.setText(R.id.tv_dynamic, QuoteFormatter.formatSignedPercent(changePercent))
            }
            "turnover_ratio" -> {
                helper.setText(R.id.tv_dynamic, QuoteFormatter.formatSignedPercent(turnover))
            }
            "amplitude" -> {
                helper.setText(R.id.tv_dynamic, QuoteFormatter.formatSignedPercent(amplitude))
            }
            "vol_ratio" -> {
                // Volume ratio uses price formatting, so it has no sign or percent suffix.
                helper.setText(R.id.tv_dynamic, QuoteFormatter.formatPriceByExchange(item.exchange, volRatio))
            }
        }
        // The color follows priceLimit, the same value shown in tv_percent.
        val color = QuoteDisplayHelper.getChangeColor(context, item.priceLimit.toDouble())
        helper.setTextColor(R.id.tv_percent, color)
        helper.setTextColor(R.id.tv_price, color)
        helper.setTextColor(R.id.tv_change, color)
        val scrollView = helper.getView<NewHorizontalScrollView>(R.id.scroll_view)
        subscribeScrollView(scrollView)
    }

    /**
     * Pushes the stored offset into ScrollViewManager, as each scroll event already does.
     */
    fun syncScrollPosition() {
        ScrollViewManager.getInstance().lastXPosition = scrollPosition
    }

    fun setSortType(sortType: String) {
        this.sortType = sortType
    }

    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        // The scroll is posted so it runs after layout, letting a newly bound row line up with the
        // others.
        if (scrollView.scrollX != scrollPosition) {
            scrollView.post {
                scrollView.scrollTo(scrollPosition, 0)
            }
        }
        // Each bind replaces the view's listener; only the new x offset is used.
        scrollView.setScrollListener { scrollx, scrolly, oldx, oldy ->
            scrollPosition = scrollx
            ScrollViewManager.getInstance().lastXPosition = scrollPosition
            notificationScrollEvent(scrollx)
        }
        scrollViews.add(scrollView)
    }
}
