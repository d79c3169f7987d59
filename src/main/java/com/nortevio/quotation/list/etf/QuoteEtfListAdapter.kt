/*
 * Binds each EtfQuoteList row with its name, symbol, market icon, price, change, percent, volume
 * and amount, colored by direction. Every row's horizontal scroll view joins a shared set.
 * Scrolling any one of them records x in lastScrollX and ScrollViewManager, then scrolls every
 * registered row to that x, so the columns stay aligned. Taps go to clickListener.
 */
package com.nortevio.quotation.list.etf

import android.view.View
import android.widget.LinearLayout

import com.nortevio.quotation.R
import com.nortevio.stock.chart.util.MoneyFormatter
import com.nortevio.stock.chart.util.QuoteFormatter as ChartQuoteFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.httpprovider.data.EtfQuoteList
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ScrollViewManager
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

import java.math.BigDecimal

class QuoteEtfListAdapter : BaseQuickAdapter<EtfQuoteList, BaseViewHolder>(R.layout.item_quote_etf_list) {
    /**
     * Horizontal offset shared by all rows and updated on every scroll.
     */
    private var lastScrollX: Int = 0

    /**
     * Called when a row is tapped, so it must be assigned before the first tap or the lateinit
     * access throws.
     */
    lateinit var clickListener: (EtfQuoteList) -> Unit
    /**
     * A set, so rebinding a recycled row's scroll view does not add it twice.
     */
    private val scrollViews = HashSet<NewHorizontalScrollView>()

    private fun notificationScrollEvent(x: Int, y: Int) {
        for (view in scrollViews) {
            view.scrollTo(x, y)
        }
    }

    override fun convert(helper: BaseViewHolder, item: EtfQuoteList) {
        val context = helper.itemView.context
        helper.itemView.setOnClickListener {
            clickListener(item)
        }
        // The inner container gets its own listener so that taps on it also reach clickListener.
        helper.getView<LinearLayout>(R.id.ll_other_container)
                .setOnClickListener {
                    clickListener(item)
                }
        helper.setImageResource(
                R.id.iv_tag, QuoteDisplayHelper.getMarketIconByExchange(
                context, item.exchange,
                item.exchange, false
        )
        )
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_code, item.symbol)
        val formattedPrice = item.lastPrice.toDouble()
        // pxChangeRate is a fraction, so 0.0123 becomes 1.23 here.
        val changeRate = item.pxChangeRate.toDouble() * 100
        val changeAmount = item.pxChange.toDouble()
        // A zero last price shows "--" in all five value fields, while the colors below are still
        // set.
        if (formattedPrice == 0.0) {
            val lastPrice = item.lastPrice.toDouble()
            helper.setText(R.id.tv_percent, "--")
            helper.setText(R.id.tv_change, "--")
            helper.setText(R.id.tv_total_volume, "--")
            helper.setText(R.id.tv_total_amount, "--")
            helper.setText(R.id.tv_price, "--")
        } else {
            helper.setText(R.id.tv_percent, QuoteFormatter.formatSignedPercent(changeRate))
            helper.setText(R.id.tv_change, QuoteFormatter.formatSignedByExchange(item.exchange, changeAmount))
            // A formatted volume of "0.00" is shown as "0股", and any other value gets the "股"
            // suffix.
            helper.setText(R.id.tv_total_volume, if (ChartQuoteFormatter.formatHandFlag(item.volume.toDouble(), 0, false).toString() == "0.00") "0股" else (ChartQuoteFormatter.formatHandFlag(item.volume.toDouble(), 0, false).toString() + "股"))
            helper.setText(R.id.tv_total_amount, MoneyFormatter.formatAmount(item.amount.toDouble()))
            helper.setText(R.id.tv_price, QuoteFormatter.formatQuote(item.market, item.exchange, item.symbol, formattedPrice))
        }
        var changeColor = QuoteDisplayHelper.getChangeColor(context, item.pxChange.toDouble())
        // The rate is rounded half-up to two decimals before its color is picked, so 0.004 is
        // passed as 0.0.
        var ratioColor = QuoteDisplayHelper.getChangeColor(context, BigDecimal(changeRate).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble())
        helper.setTextColor(R.id.tv_percent, ratioColor)
        helper.setTextColor(R.id.tv_price, changeColor)

        helper.setTextColor(R.id.tv_change, changeColor)
        val scrollView = helper.getView<View>(R.id.scroll_view)
        subscribeScrollView(scrollView as NewHorizontalScrollView)

    }


    /**
     * Writes the shared offset to ScrollViewManager, which the scroll listener also does on every
     * scroll.
     */
    fun saveScrollPosition() {
        ScrollViewManager.getInstance().setLastXPosition(lastScrollX)
    }

    fun setSortType(sortType: String) {

    }

    fun subscribeScrollView(scrollView: NewHorizontalScrollView) {
        // A recycled view may hold another offset, so it is moved to lastScrollX on a posted task.
        if (scrollView.scrollX != lastScrollX) {
            scrollView.post {
                scrollView.scrollTo(lastScrollX, 0)
            }
        }
        scrollView.setScrollListener(object : NewHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
                // Stores the new x both here and in ScrollViewManager, then pushes it to every
                // registered row.
                lastScrollX = x
                ScrollViewManager.getInstance().setLastXPosition(lastScrollX)
                notificationScrollEvent(x, 0)
            }

        })
        scrollViews.add(scrollView)
    }


}
