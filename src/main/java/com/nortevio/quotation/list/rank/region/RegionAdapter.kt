/*
 * Binds each RegionStock row: name and code, last price, change percent and amount against the
 * previous close, and total value, coloured by the sign of the change. For the selected rankType,
 * the change from the row's base price goes into tv_x_price and into that period's column. Each
 * row's horizontal scroll view joins a shared set, so that all rows scroll together. The last
 * offset is kept so that newly bound rows start at it.
 */
package com.nortevio.quotation.list.rank.region

import android.widget.TextView
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.QuoteColors
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.StockColorHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.widget.ScrollViewManager
import com.sina.ggt.widget.SlowHorizontalScrollView
import com.sina.ggt.widget.treemap.ViewUtils
import java.util.HashSet

/**
 * 地区榜单列表。rankType 为选中的区间：tv_x_price 与该区间的列显示最新价相对基准价的涨跌幅，
 * 其余区间列显示 "--"。每行的横向滚动与表头同步。
 */
class RegionAdapter : BaseQuickAdapter<RegionStock, BaseViewHolder>(R.layout.item_rank_hkus_region) {

    /**
     * Rebinding every row is needed because the column that shows the value depends on this
     * period.
     */
    var rankType: RegionRankPeriod = RegionRankPeriod.ThreeMin
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var itemClick: ((Stock) -> Unit)? = null

    /**
     * One column per period; convert fills only the one that equals rankType.
     */
    private val periodViews = mapOf(
        RegionRankPeriod.ThreeMin to R.id.tv_price_3min,
        RegionRankPeriod.FiveDay to R.id.tv_price_5day,
        RegionRankPeriod.TenDay to R.id.tv_price_10day,
        RegionRankPeriod.TwentyDay to R.id.tv_price_20day,
        RegionRankPeriod.SixtyDay to R.id.tv_price_60day,
        RegionRankPeriod.OneTwoZeroDay to R.id.tv_price_120day,
        RegionRankPeriod.TwoFiveZeroDay to R.id.tv_price_250day,
        RegionRankPeriod.Year to R.id.tv_price_year
    )

    fun setOnItemClick(listener: (Stock) -> Unit) {
        itemClick = listener
    }

    override fun convert(helper: BaseViewHolder, item: RegionStock) {
        val stock = item.stock
        helper.itemView.setOnClickListener { itemClick?.invoke(stock) }
        helper.setText(R.id.tv_name, stock.name)
        helper.setText(R.id.tv_code, stock.code)

        // Missing statistics or a missing quotation counts as 0.0, which shows as "--" further
        // down.
        val preClosePrice = stock.statistics?.preClosePrice ?: 0.0
        val lastPrice = stock.dynaQuotation?.lastPrice ?: 0.0
        val totValue = stock.dynaQuotation?.totValue ?: 0.0
        val priceColor = QuoteColors.getUpDownColor(StockColorHelper.getChangeValue(stock))

        helper.setText(R.id.tv_last_price, QuoteFormatter.formatStockPrice(stock, lastPrice))
        helper.setText(R.id.tv_percent, FdStockUtils.getUpDropPercent(lastPrice, preClosePrice, 2))
        helper.setText(R.id.tv_change, QuoteFormatter.formatStockChange(stock, lastPrice - preClosePrice))
        // A formatted value of "0.0" is taken to mean no value, and "--" is shown instead.
        helper.setText(R.id.tv_total_val, if (ViewUtils.formatData(totValue, 2) == "0.0") "--" else ViewUtils.formatData(totValue, 2))
        helper.setTextColor(R.id.tv_last_price, priceColor)
        helper.setTextColor(R.id.tv_percent, priceColor)
        helper.setTextColor(R.id.tv_change, priceColor)

        // 区间涨跌幅：最新价相对基准价；没有基准价或最新价时为 "--"
        val basePrice = item.basePrice?.basePrice ?: 0.0
        // For example, a last price of 11.0 and a base price of 10.0 pass this check, and the
        // colour comes from +1.0. A base price of 0 gives "--" and the colour for 0.0.
        val hasPeriod = basePrice > 0 && lastPrice > 0
        val periodText = if (hasPeriod) FdStockUtils.getUpDropPercent(lastPrice, basePrice, 2) else "--"
        val periodColor = QuoteColors.getUpDownColor(if (hasPeriod) lastPrice - basePrice else 0.0)
        helper.setText(R.id.tv_x_price, periodText)
        helper.setTextColor(R.id.tv_x_price, periodColor)
        periodViews.forEach { (period, id) ->
            if (period == rankType) {
                helper.setText(id, periodText)
                helper.setTextColor(id, periodColor)
            } else {
                helper.setText(id, "--")
                helper.setTextColor(id, QuoteColors.getUpDownColor(0.0))
            }
        }

        bindScrollView(helper.getView(R.id.scroll_view))
    }

    /**
     * A set, so a recycled row rebound to new data does not register its scroll view twice.
     */
    private val scrollViews = HashSet<SlowHorizontalScrollView>()
    /**
     * The offset last reported by any registered scroll view; rows bound later are moved to it.
     */
    private var lastScrollX = 0

    /**
     * The same value is also sent to ScrollViewManager on every scroll.
     */
    fun saveScrollPosition() {
        ScrollViewManager.getInstance().setLastXPosition(lastScrollX)
    }

    /**
     * Scrolling any registered row (or the header) moves every other one to the same offset.
     */
    fun bindScrollView(scrollView: SlowHorizontalScrollView) {
        // The scroll is posted so that it takes effect after the recycled row is laid out. It is
        // skipped when the row is already at the offset.
        if (scrollView.scrollX != lastScrollX) {
            scrollView.post { scrollView.scrollTo(lastScrollX, 0) }
        }
        // This replaces the listener a recycled view had before, so each view keeps one listener.
        scrollView.setScrollListener(object : SlowHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                lastScrollX = scrollX
                ScrollViewManager.getInstance().setLastXPosition(lastScrollX)
                // Every registered view follows, including the one that scrolled; that one is
                // already at scrollX.
                for (view in scrollViews) {
                    view.scrollTo(scrollX, 0)
                }
            }
        })
        scrollViews.add(scrollView)
    }
}
