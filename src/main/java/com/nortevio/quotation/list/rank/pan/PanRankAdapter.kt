/*
 * Binds each Stock into a rank row that shows either pre-market or post-market figures, chosen by
 * sortField, next to the regular-session figures, and colours them by direction of change. convert
 * reads every number from the stock's statistics and dynaQuotation (with its preData and
 * postData), formats it into the row's views, then picks text colours from computeChange and
 * StockColorHelper. Each row's horizontal scroll view is registered through bindScrollView, which
 * shares lastScrollX and the scrollViews set so that scrolling one row scrolls all bound rows and
 * records the offset in ScrollViewManager.
 */
package com.nortevio.quotation.list.rank.pan

import android.widget.LinearLayout
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.QuoteColors
import com.nortevio.quotation.chart.QuotationFormatter
import com.nortevio.stock.chart.util.DecimalMath
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.widget.ScrollViewManager
import com.sina.ggt.widget.SlowHorizontalScrollView
import com.sina.ggt.widget.treemap.ViewUtils
import java.math.BigDecimal
import java.util.HashSet

class PanRankAdapter(private var sortField: String) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_rank_us_pan) {

    /**
     * Must be assigned before any row is tapped; as a lateinit property it throws if a click
     * arrives first.
     */
    lateinit var clickListener: (Stock) -> Unit

    override fun convert(helper: BaseViewHolder, item: Stock) {

        val contex = helper.itemView.context
        // Both the whole item view and ll_other_container call the same listener with the stock
        // bound to this row.
        helper.itemView.setOnClickListener { clickListener.invoke(item) }
        helper.getView<LinearLayout>(R.id.ll_other_container).setOnClickListener { clickListener.invoke(item) }

        helper.setImageResource(R.id.iv_tag, QuoteDisplayHelper.getMarketIconByExchange(contex, item.exchange, item.market, false))
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_code, item.code)

        // Falls back to 0 when statistics or its preClosePrice is null, which later makes the
        // regular change equal lastPrice itself.
        val preClosePrice = item.statistics?.preClosePrice?.toFloat() ?: 0.0F
        // These zero defaults stay in place when dynaQuotation is null, so the row then shows
        // zero-based values.
        var highestPrice = 0.0F
        var lowestPrice = 0.0F
        var lastPrice = 0.0F
        var turnoverRate = 0.0
        var volume = 0.0
        var amount = 0.0
        var totValue = 0.0
        var committeeRate = 0.0
        var ratio = 0.0
        var pes = 0.0 //市盈率动
        var preLastPrice = 0.0
        var preNextCapitalization = 0.0
        var preAmount = 0.0
        var preVolume = 0.0
        var preAmplitude = 0.0
        var postLastPrice = 0.0
        var postAmount = 0.0
        var postVolume = 0.0
        var postAmplitude = 0.0
        item.dynaQuotation?.let {
            lastPrice = it.lastPrice.toFloat() ?: 0.0F
            volume = it.volume
            amount = it.amount
            turnoverRate = it.turnoverRate
            pes = it.pes
            highestPrice = it.highestPrice.toFloat() ?: 0.0F
            lowestPrice = it.lowestPrice.toFloat() ?: 0.0F
            totValue = it.totValue
            // Scaled by 100 into a percent figure, e.g. 0.0123 becomes 1.23 and is shown later
            // with three decimals and "%".
            committeeRate = it.committee * 100.0
            ratio = it.ratio

            // The inner it shadows the outer dynaQuotation; pre and post values keep their zero
            // defaults when preData or postData is null.
            it.preData?.let {
                preLastPrice = it.lastPrice
                preNextCapitalization = it.nextDayPreClosePrice

                preAmount = it.amount
                preVolume = it.volume
                preAmplitude = it.sa
            }

            it.postData?.let {
                postLastPrice = it.lastPrice
                postAmount = it.amount
                postVolume = it.volume
                postAmplitude = it.sa
            }
        }

        // Pre-market change is measured against lastPrice when status is 12, otherwise against
        // preClosePrice; e.g. preLastPrice 10.5 against preClosePrice 10.0 gives a change of 0.5.
        if (sortField == "PREUPDOWN") {//根据盘前盘后显示盘前盘后
            helper.setText(R.id.tv_last_price, QuoteFormatter.formatStockPrice(item, preLastPrice))
            helper.setText(R.id.tv_percent_pan, com.lorneza.numberformat.FdStockUtils.getUpDropPercent(preLastPrice.toFloat(), if (item.status == 12) lastPrice else preClosePrice, 2))
            // A change is only computed when a pre-market price exists (above 0); otherwise 0.0 is
            // shown instead of a negative reference price.
            helper.setText(R.id.tv_change_pan, QuoteFormatter.formatStockChange(item, if (preLastPrice > 0) preLastPrice - (if (item.status == 12) lastPrice else preClosePrice) else 0.0))
            // A "--" result from the unit formatter is replaced by "0.00"; any other result gets
            // the 股 suffix.
            helper.setText(R.id.tv_volume_pan, if (com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(preVolume, 2) == "--") "0.00" else com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(preVolume, 2) + "股")
            helper.setText(R.id.tv_amount_pan, QuotationFormatter.formatWithPlaceholder(preAmount, 2))
            // Amplitude is a fraction, so 0.034 is shown as 3.40%.
            helper.setText(R.id.tv_zhenfu_pan, PriceUtils.formatNumber(preAmplitude * 100, true, 2) + "%")
        } else {
            // Any sortField other than "PREUPDOWN" shows post-market data, measured against
            // preClosePrice when status is 3, otherwise against lastPrice.
            helper.setText(R.id.tv_last_price, QuoteFormatter.formatStockPrice(item, postLastPrice))
            helper.setText(R.id.tv_percent_pan, com.lorneza.numberformat.FdStockUtils.getUpDropPercent(postLastPrice.toFloat(), if (item.status == 3) preClosePrice else lastPrice, 2))
            helper.setText(R.id.tv_change_pan, QuoteFormatter.formatStockChange(item, if (postLastPrice > 0) postLastPrice - (if (item.status == 3) preClosePrice else lastPrice) else 0.0))
            helper.setText(R.id.tv_volume_pan, if (com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(postVolume, 2) == "--") "0.00" else com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(postVolume, 2) + "股")
            helper.setText(R.id.tv_amount_pan, QuotationFormatter.formatWithPlaceholder(postAmount, 2))
            helper.setText(R.id.tv_zhenfu_pan, PriceUtils.formatNumber(postAmplitude * 100, true, 2) + "%")
        }


        // Regular-session figures are filled in whatever sortField is.
        helper.setText(R.id.tv_after_price, QuoteFormatter.formatStockPrice(item, lastPrice.toDouble()))
        helper.setText(R.id.tv_percent, com.lorneza.numberformat.FdStockUtils.getUpDropPercent(lastPrice, preClosePrice, 2))
        helper.setText(R.id.tv_change, QuoteFormatter.formatStockChange(item, lastPrice.toDouble() - preClosePrice))
        helper.setText(R.id.tv_volume, if (QuotationFormatter.formatDefault(volume) == "0") "0.00" else QuotationFormatter.formatDefault(volume) + "股")
        helper.setText(R.id.tv_amount, QuotationFormatter.formatWithPlaceholder(amount, 2))
        helper.setText(R.id.tv_turnoverrate, PriceUtils.formatNumber(turnoverRate * 100, true, 2) + "%")
        // A negative pes is shown as the text 亏损 instead of a number.
        helper.setText(R.id.tv_pes, if (pes < 0) "亏损" else PriceUtils.formatNumber(pes, false, 2))
        helper.setText(R.id.tv_zhenfu, QuotationFormatter.formatPercentChange(highestPrice, lowestPrice, preClosePrice ?: 0f, 2))
        // A value that formats to "0.0" is shown as "--".
        helper.setText(R.id.tv_total_val, if (ViewUtils.formatData(totValue, 2) == "0.0") "--" else ViewUtils.formatData(totValue, 2))
        helper.setText(R.id.tv_ratio, if (DecimalMath.toFixedString(ratio, 2) == "0.00") "--" else DecimalMath.toFixedString(ratio, 2))
        helper.setText(R.id.tv_committee, if (PriceUtils.formatNumber(committeeRate, false, 3) == "--") "--" else PriceUtils.formatNumber(committeeRate, false, 3) + "%")

        // Type 1 or 2 mirrors the pre/post branch above; a default of 0.0 means missing data gets
        // the colour for no change.
        val changeValue = if (sortField == "PREUPDOWN") computeChange(item, 1, 0.0) else computeChange(item, 2, 0.0)
        val changeColor = QuoteColors.getUpDownColor(changeValue)
        // Regular-session views take their colour from StockColorHelper's change value,
        // independent of the pre/post colour.
        val priceColor: Int = QuoteColors.getUpDownColor(StockColorHelper.getChangeValue(item))

        helper.setTextColor(R.id.tv_percent_pan, changeColor)
        helper.setTextColor(R.id.tv_change_pan, changeColor)
        helper.setTextColor(R.id.tv_change, priceColor)
        helper.setTextColor(R.id.tv_percent, priceColor)

        helper.setTextColor(R.id.tv_last_price, changeColor)
        helper.setTextColor(R.id.tv_after_price, priceColor)

        val scrollView: SlowHorizontalScrollView = helper.getView(R.id.scroll_view)
        // Every bound row registers its scroll view here, so recycled rows rejoin the synchronised
        // set.
        bindScrollView(scrollView as SlowHorizontalScrollView)
    }

    /**
     * 计算股票的涨幅
     * @param stock
     * @param type 0 正常交易时段；1 盘前交易时段；2 盘后交易时段
     * @param defaultValue 默认返回的涨幅
     * @return return the range
     */
    fun computeChange(stock: Stock?, type: Int, defaultValue: Double): Double {
        // Returned unchanged when the stock, its quotation or statistics is missing, when
        // preClosePrice is not positive, or when type is not 0, 1 or 2.
        var change = defaultValue
        if (null != stock && null != stock.dynaQuotation && null != stock.statistics) {
            val preClosePrice = stock.statistics?.preClosePrice
            if (preClosePrice == null || preClosePrice <= 0) {
                return change
            }
            val dynaQuotation = stock.dynaQuotation
            // Type 0 is the plain difference, without the rounding applied to types 1 and 2.
            if (type == 0 && dynaQuotation!!.lastPrice > 0) {
                change = dynaQuotation.lastPrice - preClosePrice
            }
            if (type == 1 && dynaQuotation?.preData != null && dynaQuotation.preData?.lastPrice ?: 0.0 > 0.0) {
                val price = if (stock.status == 12) dynaQuotation.lastPrice else preClosePrice
                // Rounded half-up to three decimals via BigDecimal, so 10.5 - 10.2 (about
                // 0.30000000000000071 as a double) becomes 0.3.
                change = BigDecimal(dynaQuotation.preData?.lastPrice!! - price).setScale(3, BigDecimal.ROUND_HALF_UP).toDouble()
            }
            if (type == 2 && dynaQuotation?.postData != null && dynaQuotation.postData?.lastPrice ?: 0.0 > 0) {
                // Same choice of reference price as the post-market branch of convert, so colour
                // and displayed change agree.
                val price = if (stock.status == 3) preClosePrice else dynaQuotation.lastPrice
                change = BigDecimal(dynaQuotation.postData?.lastPrice!! - price).setScale(3, BigDecimal.ROUND_HALF_UP).toDouble()
            }
        }
        return change
    }

    /**
     * Every scroll view passed to bindScrollView; as a set, a recycled view bound again is held
     * once.
     */
    private val scrollViews = HashSet<SlowHorizontalScrollView>()
    /**
     * Last horizontal offset seen from any row, applied to each newly bound row.
     */
    private var lastScrollX = 0

    /**
     * Moves every registered view, including the one that fired the event, to the same offset.
     */
    private fun notificationScrollEvent(scrollX: Int, scrollY: Int = 0) {
        for (scrollView in scrollViews) {
            scrollView.scrollTo(scrollX, scrollY)
        }
    }


    /**
     * Pushes the current shared offset into the ScrollViewManager singleton.
     */
    fun saveScrollPosition() {
        ScrollViewManager.getInstance().setLastXPosition(lastScrollX)
    }

    fun bindScrollView(scrollView: SlowHorizontalScrollView) {
        // The scroll is posted so it runs after the view has been laid out, and only when this
        // view's offset differs from the shared one.
        if (scrollView.scrollX != lastScrollX) {
            scrollView.post(object : Runnable {
                override fun run() {
                    scrollView.scrollTo(lastScrollX, 0)
                }
            })
        }
        // Each bind sets a new listener on the view; any scroll updates the shared offset, the
        // manager and then all registered views.
        scrollView.setScrollListener(object : SlowHorizontalScrollView.ScrollListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                lastScrollX = scrollX
                ScrollViewManager.getInstance().setLastXPosition(lastScrollX)
                notificationScrollEvent(scrollX)
            }
        })

        // Registered after the listener is set, so the view is already reporting scrolls when it
        // joins the set.
        scrollViews.add(scrollView)
    }
}
