/*
 * Shows a stock's chip distribution: summary figures in text views plus a horizontal bar chart of
 * volume by price. Arguments supply a Stock and an initial chip summary. updateViews fills the
 * views from that summary first, then the view model is asked for fresh data. Each emission from
 * the view model replaces the cached summary, refreshes every view, and builds a new chart child
 * fragment from the price/volume items. chipInfo and stock are shared by all methods, and
 * updateViews fills nothing past the header unless both are non-null.
 */
package com.mt.trader.app.module.quote.detail.hkus.stockchip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.stock.chart.HoriBarChartFragment
import com.nortevio.stock.chart.style.ChartTheme.CandleTheme
import com.nortevio.stock.chart.style.ChartTheme
import com.nortevio.ytxemotionkeyboard.util.StringUtils2 as StringUtils
import com.lorneza.data.Stock
import com.github.mikephil.charting.data.BarEntry
import com.mt.trader.app.R
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.TimeUtil
import com.mt.trader.app.module.ipo.QuoteFormat
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.quote.Item
import com.sina.ggt.httpprovider.data.quote.StockChipAllInfo
import com.sina.ggt.httpprovider.data.quote.StockChipInfo
import com.sina.ggt.widget.AutoFontTextView

class StockChipFragment : BaseVMFragment<StockChipVm>() {

    companion object {

        /**
         * Stores the stock and summary under the keys "stock" and "info"; onViewCreated reads them
         * back by the same keys, so both places must change together.
         */
        fun newInstance(stock: Stock, stockInfo: StockChipInfo): StockChipFragment {
            val fragment = StockChipFragment()
            val args = Bundle()
            args.putParcelable("stock", stock)
            args.putParcelable("info", stockInfo)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Current summary, read by updateViews for the text fields and by showChartData for bar colors
     * and chart lines. It starts from the "info" argument and is replaced on each view model
     * emission.
     */
    private var chipInfo: StockChipInfo? = null
    /**
     * Set only from the "stock" argument. updateViews needs it for every price format, and the
     * load request dereferences it with !!.
     */
    private var stock: Stock? = null

    /**
     * Only swaps the cached summary and does not touch the views; callers must follow with
     * updateViews to show the change.
     */
    fun setChipInfo(chipInfo: StockChipInfo?) {
        this.chipInfo = chipInfo
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_stock_chip
    }

    /**
     * Each call creates a new HoriBarChartFragment with its own arguments and hands it to
     * FragmentNavigator for chart_fragment_container.
     */
    fun showChartData(items: ArrayList<Item>) {

        // 筹码分布 直接显示图表
        val candleTheme: CandleTheme = ChartTheme.instance.candle
        val barChartFragment = HoriBarChartFragment()
        val entries = arrayListOf<BarEntry>()

        // Each item becomes one bar with x = price and y = volume, both parsed from strings with
        // toFloat. Items missing price or volume are dropped, and a non-numeric string makes
        // toFloat throw NumberFormatException.
        items.forEach { item ->
            item.price?.let { price ->
                item.volume?.let { vol ->
                    val entry = BarEntry(price.toFloat(), vol.toFloat())

                    // The color depends on where the bar sits against lastPrice. With lastPrice
                    // "10.5", a bar at 11 gets dieColor, one at 10.5 gets pingColor and one at 10
                    // gets zhangColor. If the summary or lastPrice is null or empty, the entry
                    // keeps BarEntry's default color.
                    chipInfo?.let { chipInfo ->
                        chipInfo.lastPrice?.let {
                            if (it.isNotEmpty()) {
                                if (item.price!!.toFloat() > chipInfo.lastPrice!!.toFloat()) {
                                    entry.color = candleTheme.dieColor
                                } else if (item.price!!.toFloat() == chipInfo.lastPrice!!.toFloat()) {
                                    entry.color = candleTheme.pingColor
                                } else {
                                    entry.color = candleTheme.zhangColor
                                }
                            }
                        }
                    }

                    entries.add(entry)
                }
            }
        }

        // The chart fragment reads the bars from "entries". zl goes under "ylw", zc under "zcw"
        // and mean under "avg", and each key is set only when its value exists.
        val bundle = Bundle()
        bundle.putParcelableArrayList("entries", entries)

        chipInfo?.let {
            it.zl?.let { zl ->
                bundle.putFloat("ylw", zl.toFloat())
            }

            it.zc?.let { zc ->
                bundle.putFloat("zcw", zc.toFloat())
            }

            it.mean?.let { avg ->
                bundle.putFloat("avg", avg.toFloat())
            }
        }

        barChartFragment.arguments = bundle

        FragmentNavigator.showFragmentIn(
            childFragmentManager,
            barChartFragment,
            R.id.chart_fragment_container
        )
    }

    /**
     * The observer is bound to viewLifecycleOwner, so this must run after the view exists, and the
     * observer is removed when the view is destroyed. If getViewModel returns null, nothing is
     * observed.
     */
    fun observeChipData() {
        getViewModel()?.chipInfoLiveData?.observe(
            viewLifecycleOwner,
            object : Observer<StockChipAllInfo> {
                // The summary is stored before updateViews and showChartData run, so both use the
                // new values. items must be non-null, or the !! throws NullPointerException.
                override fun onChanged(data: StockChipAllInfo) {
                    setChipInfo(data.chipSummary)
                    updateViews()

                    // 请求数据成功后，通知更新柱状图
                    showChartData(data?.items!!)

                }
            })
    }

    /**
     * The header setup runs on every call. Each field below follows the same rule: a null or empty
     * string shows the "- -" placeholder, and anything else is parsed and formatted. The method is
     * called once with argument data and again on each view model emission.
     */
    fun updateViews() {

        requireView().findViewById<AutoFontTextView>(R.id.title).text = "数据分析"
        requireView().findViewById<ImageView>(R.id.iv_question).visibility = View.GONE
        // Calling setOnClickListener again replaces the previous listener, so repeated updateViews
        // calls leave exactly one handler that opens StockChipDialogActivity.
        requireView().findViewById<LinearLayout>(R.id.shape_question_container)
            .setOnClickListener {
                val context = context
                context?.startActivity(
                    Intent(
                        this@StockChipFragment.context,
                        StockChipDialogActivity::class.java
                    )
                )
            }

        // Without both the summary and the stock nothing can be formatted. The go-to views are
        // hidden here just as they are at the end of the full path.
        if (chipInfo == null || stock == null) {
            // 没有社区处待跳转
            requireView().findViewById<AutoFontTextView>(R.id.tv_go_to).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_go_to).visibility = View.GONE
            return
        }

        // tradeDate is rendered through TimeUtil with the pattern yyyy-MM-dd.
        requireView().findViewById<TextView>(R.id.top_date).text = TimeUtil.formatWithPattern(
            chipInfo!!.tradeDate,
            "yyyy-MM-dd"
        )

        // Price-like values (mean, zc, zl, the win-rate means and the cost bounds) go through
        // QuoteFormatter.formatStockValue with the stock, always with the same false, true flags.
        if (chipInfo!!.mean == null || chipInfo!!.mean!!.isEmpty()) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_avg).text = "- -"
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.tv_avg).text =
                QuoteFormatter.formatStockValue(
                    stock!!,
                    chipInfo!!.mean!!.toDouble(),
                    false,
                    true
                )
        }

        // winRate is taken as already a percentage. It is formatted to two decimals and "%" is
        // appended, with no scaling.
        if (chipInfo!!.winRate == null || chipInfo!!.winRate!!.isEmpty()) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_percent).text = "- -"
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.tv_percent).text =
                QuoteFormat.formatNumber(chipInfo!!.winRate!!.toDouble(), true, 2) + "%"
        }

        if (chipInfo!!.zc == null || chipInfo!!.zc!!.isEmpty()) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_zcw).text = "- -"
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.tv_zcw).text =
                QuoteFormatter.formatStockValue(
                    stock!!,
                    chipInfo!!.zc!!.toDouble(),
                    false,
                    true
                )
        }

        if (chipInfo!!.zl == null || chipInfo!!.zl!!.isEmpty()) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_ylw).text = "- -"
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.tv_ylw).text =
                QuoteFormatter.formatStockValue(
                    stock!!,
                    chipInfo!!.zl!!.toDouble(),
                    false,
                    true
                )
        }

        // This date line is hidden unconditionally; the date appears only in top_date.
        requireView().findViewById<AutoFontTextView>(R.id.tv_date).visibility = View.GONE

        // explain_container is only ever made visible here and never hidden again, so once a
        // summary has shown it stays visible even if a later summary is empty.
        if (chipInfo!!.summary != null && !StringUtils.isEmpty(chipInfo!!.summary)) {
            requireView().findViewById<LinearLayout>(R.id.explain_container).visibility =
                View.VISIBLE
            requireView().findViewById<AutoFontTextView>(R.id.explain).text =
                chipInfo!!.summary
        }

        // The rise probabilities arrive as fractions and are multiplied by 100 before formatting,
        // so "0.6234" becomes 62.34, then two decimals and "%".
        if (chipInfo!!.day5RiseProbability == null || chipInfo!!.day5RiseProbability!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_5_day_up_percent).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.tv_5_day_up_percent).text =
                QuoteFormat.formatNumber(
                    chipInfo!!.day5RiseProbability!!.toDouble() * 100f,
                    true,
                    2
                ) + "%"
        }

        if (chipInfo!!.day10RiseProbability == null || chipInfo!!.day10RiseProbability!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_10_day_up_percent).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.tv_10_day_up_percent).text =
                QuoteFormat.formatNumber(
                    chipInfo!!.day10RiseProbability!!.toDouble() * 100f,
                    true,
                    2
                ) + "%"
        }

        // Unlike winRate, these means are formatted as stock values, not as percentages.
        if (chipInfo!!.day5WinRateMean == null || chipInfo!!.day5WinRateMean!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_5_day_percent).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.tv_5_day_percent).text =
                QuoteFormatter.formatStockValue(
                    stock!!,
                    chipInfo!!.day5WinRateMean!!.toDouble(),
                    false,
                    true
                )
        }

        if (chipInfo!!.day10WinRateMean == null || chipInfo!!.day10WinRateMean!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_10_day_percent).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.tv_10_day_percent).text =
                QuoteFormatter.formatStockValue(
                    stock!!,
                    chipInfo!!.day10WinRateMean!!.toDouble(),
                    false,
                    true
                )
        }

        // The 90 range needs both bounds; if either is missing the whole range shows "- -". When
        // both exist the text reads low, "-", high, each price-formatted.
        if (chipInfo!!.costH90 == null || chipInfo!!.costH90!!.isEmpty()
            || chipInfo!!.costL90 == null || chipInfo!!.costL90!!.isEmpty()
        ) {
            requireView().findViewById<TextView>(R.id.area_price_1).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.area_price_1).text = QuoteFormatter.formatStockValue(
                stock!!,
                chipInfo!!.costL90!!.toDouble(),
                false,
                true
            ) + "-" + QuoteFormatter.formatStockValue(
                stock!!,
                chipInfo!!.costH90!!.toDouble(),
                false,
                true
            )
        }

        // The same rule applies to the 70 range, using costL70 and costH70.
        if (chipInfo!!.costL70 == null || chipInfo!!.costL70!!.isEmpty()
            || chipInfo!!.costH70 == null || chipInfo!!.costH70!!.isEmpty()
        ) {
            requireView().findViewById<TextView>(R.id.area_price_2).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.area_price_2).text = QuoteFormatter.formatStockValue(
                stock!!,
                chipInfo!!.costL70!!.toDouble(),
                false,
                true
            ) + "-" + QuoteFormatter.formatStockValue(
                stock!!,
                chipInfo!!.costH70!!.toDouble(),
                false,
                true
            )
        }

        // The price type labels are shown verbatim from the summary.
        if (chipInfo!!.priceType90 == null || chipInfo!!.priceType90!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.area_info_1).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.area_info_1).text =
                chipInfo!!.priceType90
        }

        if (chipInfo!!.priceType70 == null || chipInfo!!.priceType70!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.area_info_2).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.area_info_2).text =
                chipInfo!!.priceType70
        }

        // The concentration values are shown with two decimals and "%" appended, with no scaling.
        if (chipInfo!!.jzd90 == null || chipInfo!!.jzd90!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.concentration_percent_1).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.concentration_percent_1).text =
                QuoteFormat.formatNumber(chipInfo!!.jzd90!!.toDouble(), true, 2) + "%"
        }

        if (chipInfo!!.jzd70 == null || chipInfo!!.jzd70!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.concentration_percent_2).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.concentration_percent_2).text =
                QuoteFormat.formatNumber(chipInfo!!.jzd70!!.toDouble(), true, 2) + "%"
        }

        if (chipInfo!!.jzdType90 == null || chipInfo!!.jzdType90!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.concentration_info_1).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.concentration_info_1).text =
                chipInfo!!.jzdType90
        }

        if (chipInfo!!.jzdType70 == null || chipInfo!!.jzdType70!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.concentration_info_2).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.concentration_info_2).text =
                chipInfo!!.jzdType70
        }

        // isShapesValid decides between the placeholder and the shape text, which is shapes
        // followed by the day count from shapeDuration, such as shapes + "(第3天)".
        if (chipInfo!!.isShapesValid()) {
            requireView().findViewById<TextView>(R.id.shape_1).text =
                chipInfo!!.shapes + "(第" + chipInfo!!.shapeDuration + "天)"
        } else {
            requireView().findViewById<TextView>(R.id.shape_1).text = "- -"
        }

        if (chipInfo!!.shapesDetail == null || chipInfo!!.shapesDetail!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.shape_2).text = "- -"
        } else {
            requireView().findViewById<TextView>(R.id.shape_2).text =
                chipInfo!!.shapesDetail
        }

        // 没有社区处待跳转
        requireView().findViewById<AutoFontTextView>(R.id.tv_go_to).visibility = View.GONE
        // The go-to views end hidden on both the early-return path and the full path.
        requireView().findViewById<ImageView>(R.id.iv_go_to).visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read before updateViews and the load request, since both depend on these
        // fields.
        chipInfo = arguments?.getParcelable("info")
        stock = arguments?.getParcelable("stock")

        // Back finishes the whole host activity, not just this fragment.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            activity?.finish()
        }

        // The argument data is shown right away while the request is in flight. stock must be
        // non-null by this point because the load request just below dereferences it with !!.
        updateViews()

        // 请求接口
        getViewModel()?.loadChipInfo("XHKG", stock!!.code, 1, 1)

        // Registering after the request is still fine, because LiveData hands its latest value to
        // an observer once it becomes active, so an early response is not lost.
        observeChipData()

    }
}
